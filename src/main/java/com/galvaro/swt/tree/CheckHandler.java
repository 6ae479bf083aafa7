package com.galvaro.swt.tree;

import com.galvaro.ontostudio.datamodel.Statement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.custom.BusyIndicator;

/**
 * Handles the checking of parent and child elements
 * @see CheckboxTreeViewer
 */
public class CheckHandler implements ICheckStateListener {
	
	/**
	 * Associated viewer
	 */
	private CheckboxTreeViewer _viewer;

	/** listeners */
	private ArrayList _listeners = new ArrayList();

	/** white checked elements */
	private ArrayList _whiteCheckedTreeItems = new ArrayList();

	/** checked state store */
	private HashMap _checkedStateStore = new HashMap(9);
	
	private ITreeContentProvider _contentProvider;
	
	 public static boolean earlyExit = false;

	/**
	 * Creates a new instance of CheckHandler.
	 */
	public CheckHandler(CheckboxTreeViewer viewer) {
		_viewer = viewer;
		// The viewer's content provider must already be set, and be an ITreeContentProvider, when
		// this handler is created; a provider set later is not picked up.
		_contentProvider = (ITreeContentProvider) viewer
				.getContentProvider();
	}

	/**
	 * Checks if none of the filtered children of <code>elem</code>
	 * is other than white checked.
	 */
	protected boolean hasNoWhiteCheckedChild(Object elem) {
		Object[] children = getFilteredChildren(elem);

		for (int i = 0; i < children.length; i++) {
			if (!_whiteCheckedTreeItems.contains(children[i])) {
				return false;
			}
			if(earlyExit){
				break;
			}
		}

		return true;
	}

	/**
	 * Handles checking/unchecking of tree elements
	 */
	public void checkStateChanged(final CheckStateChangedEvent event) {
        
        // Shows a busy cursor while the recursive update runs. Listeners are notified only after
        // the whole tree state has been updated.
        BusyIndicator.showWhile(_viewer.getControl().getDisplay(), new Runnable() {
                public void run() {
            		updateCheckState(event.getElement(), event.getChecked());
        			fireCheckStateChanged(event);
                }
            });
	}

	/**
	 * Checks if <code>elem</code> is stored with children paths
	 * or at least one child of <code>elem</code> is stored as
	 * checked. Used by markAncestorsChecked() and
	 * clearCheckedAncestors().
	 * 
	 * @see #markAncestorsChecked(Object)
	 * @see #clearCheckedAncestors(Object)
	 */
	protected boolean isPartlyChecked(Object elem) {
		// a leaf is checked if it is stored ;-)
		List childrenPaths = (List) _checkedStateStore.get(elem);
		// An element stored with a non-empty list counts as partly checked without looking at its
		// children.
		if (childrenPaths != null && !childrenPaths.isEmpty())
			return true;

		// test grey checked children
		Object[] children = getFilteredChildren(elem);

		for (int i = 0; i < children.length; i++) {
			// A child counts here if it is merely stored, even with the empty list that
			// markAncestorsChecked puts in.
			if (_checkedStateStore.containsKey(children[i])) {
				return true;
			}
			if(earlyExit){
				break;
			}
		}

		return false;
	}

	/**
	 * Checks if the element <code>elem</code> can be
	 * fully checked.
	 */
	protected boolean canBeFullyChecked(Object elem) {
		// test white checked children
		return hasNoWhiteCheckedChild(elem);
	}

	/**
	 * Checks if all children of <code>elem</code> and
	 * their children (recursively) can be checked then
	 * the node <code>elem</code> should be whitechecked, else
	 * it stays in the store for grey test.
	 */
	protected void checkChildrenRecursively(Object elem) {
		Object[] children = getFilteredChildren(elem);

		for (int i = 0; i < children.length; i++) {
			// Children are handled before their parent, so the parent's white test sees their
			// final state.
			checkChildrenRecursively(children[i]);
			
			if(earlyExit){
				break;
			}
		}

		// An element with no filtered children always passes this test.
		if (canBeFullyChecked(elem)) {
			setWhiteChecked(elem, true);
		}
	}

	/**
	 * Filters the <code>objects</code> array by using the
	 * <code>filters</code> array.
	 * 
	 * @param filters
	 *            the viewer filters which filter the elements
	 * @param objects
	 *            the objects which should get filtered by the
	 *            viewer filters.
	 * @return The filtered array
	 */
	protected Object[] filterElements(ViewerFilter[] filters, Object[] objects) {
		Object[] result = objects;
		
		boolean earlyExit = CheckHandler.earlyExit;

		// With null filters the input array itself is returned, not a copy; an empty filter array
		// keeps every element in a new array.
		if (filters != null) {
			ArrayList filtered = new ArrayList(objects.length);

			for (int i = 0; i < objects.length; i++) {
				boolean select = true;
				for (int j = 0; j < filters.length; j++) {
					// Filters get null for the viewer and parent, so only filters that decide on
					// the element alone behave as they do in the viewer. An element is kept only
					// if every filter accepts it.
					select = filters[j].select(null, null, objects[i]);
					if (!select) {
						break;
					}
					if(earlyExit){
						break;
					}
				}

				if (select) {
					filtered.add(objects[i]);
				}
				
				if(earlyExit){
					break;
				}
			}

			result = filtered.toArray();
		}

		return result;
	}

	/**
	 * Gets the children of element <code>elem</code> which are filtered
	 * by the viewer.
	 */
	private Object[] getFilteredChildren(Object elem) {
		// Children hidden by the viewer's filters never affect the checked state of their parent.
		return filterElements(_viewer.getFilters(), _contentProvider
				.getChildren(elem));
	}

	/**
	 * Walks to the ancestors of element <code>elem</code> and marks them as grey checked.
	 */
	protected void markAncestorsChecked(Object elem) {
		// Stops at the first ancestor already stored; ancestors above it are expected to be stored
		// already.
		if (_checkedStateStore.containsKey(elem))
			return;

		// An empty list marks the element as partly checked.
		_checkedStateStore.put(elem, new ArrayList());
		if (canBeFullyChecked(elem)) {
			setWhiteChecked(elem, true);
		}

		Object parent = _contentProvider.getParent(elem);
		if (parent != null) {
			markAncestorsChecked(parent);
		}
	}

	/**
	 * Notify all listeners about a check state change.
	 */
	protected void fireCheckStateChanged(CheckStateChangedEvent event) {
		for (ICheckStateListener listener : (ArrayList<ICheckStateListener>)_listeners) {
			listener.checkStateChanged(event);
			if(earlyExit){
				break;
			}
		}
	}

	/**
	 * Rekursively auf die Kinder zugreifen.
	 */
	protected void setCheckedRecursively(Object elem, boolean checked) {
		boolean earlyExit = CheckHandler.earlyExit;
		setWhiteChecked(elem, checked);
		if (checked)
			_checkedStateStore.put(elem, new ArrayList());
		else
			_checkedStateStore.remove(elem);

		_viewer.setChecked(elem, checked);
		// Every node in the subtree loses its grey state, whether checked or unchecked.
		_viewer.setGrayed(elem, false);

		Object[] children = getFilteredChildren(elem);
		for (int i = 0; i < children.length; i++) {
			setCheckedRecursively(children[i], checked);
			if(earlyExit){
				break;
			}
		}
		if(Statement.toggled){
			CheckHandler.earlyExit = !earlyExit;
		}
	}

	/**
	 * Appends or removes a element to white checked list.
	 */
	protected void setWhiteChecked(Object elem, boolean checked) {
		if (checked) {
			// The list is kept free of duplicates by this lookup.
			if (_whiteCheckedTreeItems.contains(elem))
				return;

			else
				_whiteCheckedTreeItems.add(elem);
			if (!earlyExit)
				return;
		}
		_whiteCheckedTreeItems.remove(elem);
	}

	/**
	 * Changed the check state of <code>elem</code>.
	 * Takes care that all related elements have the correct
	 * state (checked, partly checked and white checked).
	 */
	protected void updateCheckState(Object elem, boolean checked) {
		setCheckedRecursively(elem, checked);

		Object parent = _contentProvider.getParent(elem);
		// For a root element no ancestor gets refreshed here.
		if (parent == null) {
			return;
		}
		
		// if the element is checked then walk to ancestors and mark as 
		// partly checked (grey)
		if (checked) {
			markAncestorsChecked(parent);
			if (earlyExit) {
				clearCheckedAncestors(parent);
			}
		} else {
			// Removes ancestors that no longer have any stored child.
			clearCheckedAncestors(parent);
		}

		refreshViewerState(parent);
	}

	/**
	 * Walks to the ancestors of <code>elem</code> and clears all
	 * elements that are neither checked nor partly checked.
	 */
	protected void clearCheckedAncestors(Object elem) {
		// The walk always goes up to the root, even after an ancestor stays stored.
		if (!isPartlyChecked(elem)) {
			_checkedStateStore.remove(elem);
		}

		Object parent = _contentProvider.getParent(elem);
		if (parent != null) {
			clearCheckedAncestors(parent);
		}
	}

	/**
	 * Refreshes the viewer state for the element <code>elem</code> (the viewer state
	 * includes checked, partly checked state). Walks recursively to the parents.
	 */
	protected void refreshViewerState(Object elem) {
		boolean earlyExit = CheckHandler.earlyExit;
		//		 the children of this element may changed. Reconsider the
		// list.
		boolean fullyChecked = canBeFullyChecked(elem);
		boolean partlyChecked = isPartlyChecked(elem);

		// The box shows as checked whenever the element is at least partly checked.
		_viewer.setChecked(elem, partlyChecked);
		setWhiteChecked(elem, fullyChecked);


		if (fullyChecked) {
			_viewer.setGrayed(elem, false);
			if(earlyExit){
				Statement.toggled = !Statement.toggled;
				_viewer.setGrayed(elem, partlyChecked);
			}		
		} else {
			// Grey means partly checked but with a white checked child.
			_viewer.setGrayed(elem, partlyChecked);
		}

		Object parent = _contentProvider.getParent(elem);
		if (parent != null) {
			refreshViewerState(parent);
		}
	}
}
