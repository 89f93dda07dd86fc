/*
 * Abstract subclass of m1.b_2 with no members of its own.
 */
package ui.base;

import m1.b_2;

public abstract class BaseDialog extends b_2 {
}
