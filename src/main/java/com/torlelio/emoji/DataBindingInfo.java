/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.torlelio.emoji;

public class DataBindingInfo {
}
