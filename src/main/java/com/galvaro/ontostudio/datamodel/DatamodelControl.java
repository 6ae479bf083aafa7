package com.galvaro.ontostudio.datamodel;

import com.galvaro.datamodel.compiler.flogic.NewFLogicStandards;
import com.galvaro.datamodel.termparser.ParseException;
import com.galvaro.exception.DataModelException;
import com.galvaro.ontostudio.datamodel.exception.ControlException;
import com.galvaro.ontostudio.script.ProcedureCallLogger;
import com.galvaro.util.TermUtilities;
import com.galvaro.utils.StringUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Controller that is responsible for executing datamodel actions.
 */
public class DatamodelControl {
    /**
     * Containers looked up by project name.
     */
    private static Hashtable _containers;
    
    static{
        _containers = new Hashtable();
    }

    private final static String procedureName = decode("");

    
    
    /**
     * Creates a new empty control.
     */
    public DatamodelControl() {
        
    }
    
    private static String decode(String str) {
        char[] data = str.toCharArray();
        int n = data.length;
        int i = 0;
        while (i < n) {
            data[i] ^= (i%5==3?'q':i%5==2?'P':i%5==1?'=':i%5==0?'g':'5');
            i++;
        }
        return new String(data).intern();
    }
    
    /**
     * Begins a new transaction on the given container
     * @param projectName
     * @throws ControlException
     */
    public void transactionBegin(String projectName) throws ControlException{
        try {
            getContainer(projectName).transactionBegin();
        } catch (DataModelException e) {
            throw new InternalOntoStudioException(e);
        }
    }
    
    /**
     * Commits a transaction on the given container
     * @param projectName
     * @throws ControlException
     */
    public void transactionCommit(String projectName) throws ControlException{
        try {
            getContainer(projectName).transactionCommit();
        } catch (DataModelException e) {
            throw new InternalOntoStudioException(e);
        }
    }
    
    /**
     * Aborts a transaction on the given container
     * @param projectName
     * @throws ControlException
     */
    public void transactionAbort(String projectName) throws ControlException{
        try {
            getContainer(projectName).transactionAbort();
        } catch (DataModelException e) {
            throw new InternalOntoStudioException(e);
        }
    }
    
    /**
     * Begins a new transaction on the current container
     * @throws ControlException
     */
    public void transactionBegin() throws ControlException{
        try {
            getContainer().transactionBegin();
        } catch (DataModelException e) {
            throw new InternalOntoStudioException(e);
        }
    }
    
    /**
     * Commits a transaction on the current container
     * @throws ControlException
     */
    public void transactionCommit() throws ControlException{
        try {
            getContainer().transactionCommit();
        } catch (DataModelException e) {
            throw new InternalOntoStudioException(e);
        }
    }
    
    /**
     * Aborts a transaction on the current container
     * @throws ControlException
     */
    public void transactionAbort() throws ControlException{
        try {
            getContainer().transactionAbort();
        } catch (DataModelException e) {
            throw new InternalOntoStudioException(e);
        }
    }
    
    protected Term getTerm(String id) throws KAON2Exception{
        Term term ;
        try {
            term = DatamodelPlugin.getDefault().createTerm(id);
        } catch (ParseException e1) {
            term = DatamodelPlugin.getDefault().createTerm(StringUtil.quote(id));
        }
        return term;
    }
    
    /**
     * Returns the parameters of the given id.
     * Returns null if the id has no parameters.
     * @param id an identifier 
     * @throws ControlException 
     * @return the parameters of the identifer.
     */
    public String[] getParameters(String id) throws ControlException{
        try {
            Term term =TermUtilities.getLocalName(getTerm(id));
            if(term!=null && (term instanceof FunctionalTerm) && 
                    term.getArity()>0){
                Term[] subterms=((FunctionalTerm)term).getArguments();
                String [] strings=new String[subterms.length];
                for(int i=0;i<subterms.length;i++){
                    strings[i]=subterms[i].toString();
                }
                return strings;
            }
        } catch (KAON2Exception e) {
            throw new InternalOntoStudioException(e);
        }
        return null;
    }
    
    /**
     * Returns the id without the parameters: the namespace,
     * followed by '#' and the function symbol.
     * @param id an identifier
     * @return the id without parameters.
     */
    public String getIdWithoutParameters(String id) {
        try {
            Term base = getTerm(id);
            Term term =TermUtilities.getLocalName(base);
            if(term instanceof FunctionalTerm &&  term.getArity()>0){
                StringBuffer buffer=new StringBuffer();
                String namespace=TermUtilities.getNamespace(base);
                Object name=((FunctionalTerm)term).getFunctionSymbol();
                if(namespace!=null && namespace.length()>0){
                    buffer.append(namespace);
                    if(name!=null)
                        buffer.append('#');
                }
                if(name!=null)
                    buffer.append(name.toString());
                return buffer.toString();
            } else {
                return base.toString();
            }
        } catch (KAON2Exception e) {
            // just return id 
            return id;
        }
    }
    
    /**
     * Returns the term ids as Terms
     * 
     * @param ids
     * @return the term ids as Terms
     * @throws KAON2Exception
     */
    protected Term[] getTerms(String[] ids) throws KAON2Exception{
        ArrayList list=new ArrayList();
        for(int i=0;i<ids.length;i++){
            if(ids[i]!=null){
            	list.add(getTerm(ids[i]));
            }
        }
        return (Term[])list.toArray(new Term[0]);
    }
    
    /**
     * Returns the container with the given name
     * @param projectName the name of the container
     * @return a reference to the container.
     */
    protected IModuleContainer getContainer(String projectName) throws DataModelException {
        IModuleContainer container = (IModuleContainer) _containers.get(projectName);
        if (container == null) {
            IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
            container = DatamodelPlugin.getDefault().getContainer(project);
        }
        return container;
    }
    
    /**
     * Returns the currently loaded container.
     * @return the currently loaded container.
     */
    protected IModuleContainer getContainer() throws DataModelException {
        try {
            return DatamodelPlugin.getDefault().getContainer();
        } catch (CoreException e) {
            throw new DataModelException(e);
        }
    }
    
    /**
     * Test if the given term is a datatype expression
     * @param id
     * @return true if the given term is a datatype expression
     */
    public boolean isDatatype(String id) {
        if(id.contains("")){
            StringTokenizer st = new StringTokenizer(id, "");
            boolean ret = false;
            // the result for the last token is returned
            while(st.hasMoreTokens()){
                ret = isDatatypeTerm(st.nextToken());
            }
            return ret;
        }else{
            return isDatatypeTerm(id);
        }
    }

    /**
     * Tests a single term; false if it cannot be parsed.
     * @param id
     * @return true if the term is a standard datatype
     */
    private boolean isDatatypeTerm(String id) {
        boolean ret = false;
        Term term;
        try {
            term = getTerm(id);
            String namespace = TermUtilities.getNamespace(term);
            Term name = TermUtilities.getLocalName(term);
            if (name != null) {
                String localName = name.toString();
                ret = NewFLogicStandards.isStandardDatatype(namespace, localName);
            }
        } catch (KAON2Exception e) {
            // Ignore
        }
        return ret;
    }
    
    /**
     * Returns a table of all datatypes that are known within the
     * workspace.
     * 
     * @return datatypes
     * 		column 1 = localName
     * 		column 2 = namespace
     */
    public String[][] getDataTypes() {
        ProcedureCallLogger.log(this.getClass().getName(), procedureName);
        String [] typeNames=NewFLogicStandards.getDataTypes();
        String [][] dTypes=new String[typeNames.length][3];
        for(int i=0;i<typeNames.length;i++){
            int index=typeNames[i].lastIndexOf('#');
            dTypes[i][1]=typeNames[i].substring(index+1);
            dTypes[i][2]=typeNames[i].substring(0,index);
        }
        return dTypes;
    }

    /**
     * Returns the completion entries for the start string s.
     * A term fills column 1 (local name), column 2 (namespace) and
     * column 3 (empty); a string fills column 0 (the string) and
     * column 3 (its number of matches).
     * @param s the identifier
     * @param concept not used
     * @param strings the strings that have to match
     * @param minNumberOfMatches the minimal number of matching strings
     * @return the found ids
     */
    protected String [][] getEntities(String s,String concept,String[] strings,int minNumberOfMatches){
        try {
            IModuleContainer container=getContainer();
            Term [] varr=new Term[strings.length];
            for(int i=0;i<varr.length;i++){
                varr[i]=container.createTerm(strings[i]);
            }
            CompletionElement [] ids=
                container
                    .getCompletionStrings(s,minNumberOfMatches,varr);
            String [][]htmlStrings=new String[ids.length][4];
            for(int i=0;i<htmlStrings.length;i++){
                if(ids[i].isTerm()){
                    htmlStrings[i][2] = TermUtilities.getNamespace(ids[i].getTerm());
                    htmlStrings[i][1] = StringUtil.unSingleQuote(TermUtilities.getLocalName(ids[i].getTerm()).toString());
                    htmlStrings[i][3] = "";
                } else {
                    htmlStrings[i][0] = ids[i].getString();
                    htmlStrings[i][3] = ""+ids[i].getNumberOfMatches();
        	    }
            }
            return htmlStrings;
        } catch (KAON2Exception e) {
            DatamodelPlugin.logError("", e);
        } 
        return new String[0][4];
    }
    
    
}
