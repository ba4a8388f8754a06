/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.torvobex.parent.model;

public class StudentIDCardModel {
}
