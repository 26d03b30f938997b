/*
 * A two-value enum naming a side: LEFT or RIGHT.
 */
package br.com.ixveto.models;

public enum Direction {
    LEFT, RIGHT
}
