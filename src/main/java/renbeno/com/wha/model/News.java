/*
 * Declares an empty model class that holds no data.
 */
package renbeno.com.wha.model;

public class News {
}
