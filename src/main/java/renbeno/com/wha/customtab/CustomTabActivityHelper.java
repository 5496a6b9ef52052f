/*
 * Declares an empty class: it has no fields, methods or constructor of its own.
 */
package renbeno.com.wha.customtab;

public class CustomTabActivityHelper {
}
