/*
 * Poolable object contract that can also report whether it is selected.
 */
package app.monster2;

import com.badlogic.gdx.utils.Pool;

public interface Actor extends Pool.Poolable {
    boolean isSelected();
}
