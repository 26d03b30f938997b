/*
 * A plain holder of three public strings: an image URL, a description and a text.
 */
package br.com.ixveto.models;

public class New {
    public String imageURL;
    public String description;
    public String text;
}
