/*
 * Declares an empty model class with no fields or methods.
 */
package renbeno.com.wha.model;

public class ListPm {
}
