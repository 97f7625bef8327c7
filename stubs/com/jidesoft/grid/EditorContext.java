/*
 * Stand-in for JIDE Grids' com.jidesoft.grid.EditorContext (not in jide-oss): the name under which a cell
 * editor is registered; contexts with the same name are equal.
 */
package com.jidesoft.grid;

public record EditorContext(String name) {
}
