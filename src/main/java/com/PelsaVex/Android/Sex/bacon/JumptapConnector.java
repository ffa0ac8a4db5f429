/*
 * Declares an empty public class with no fields or methods.
 */
package com.PelsaVex.Android.Sex.bacon;

public class JumptapConnector {
}
