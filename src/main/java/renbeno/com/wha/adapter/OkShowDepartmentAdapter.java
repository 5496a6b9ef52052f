/*
 * Empty class with no members or behaviour.
 */
package renbeno.com.wha.adapter;

public class OkShowDepartmentAdapter {
}
