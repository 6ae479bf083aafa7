package com.galvaro.ontostudio.datamodel;

/**
 * Creates values of a datatype; contributed with the datatype.
 */
public interface IDatatypeValueFactory {
}
