package com.appbrain.data;

/** Thrown when stored data can't be used. */
public class DataException extends Exception {
}
