/*
 * Declares an empty type with no fields, constructors or methods.
 */
package com.zaldetec.babyvaccines.entity;

public class Columnentity {
}
