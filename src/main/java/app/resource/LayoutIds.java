/*
 * Holds a single mutable static layout id number that any class can read or overwrite.
 */
package app.resource;

public final class LayoutIds {
   static public int layoutId =2131558427;
   

}
