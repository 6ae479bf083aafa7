package com.galvaro.ontostudio.datamodel.impl;

import com.galvaro.ontostudio.datamodel.Statement;

import org.semanticweb.kaon2.api.logic.Term;

class ModuleContainer$1 extends Statement {
	ModuleContainer$1(final Term term) {
		super( term );
	}

	@Override
	public String getPredicateName() {
		return null;
	}
}
