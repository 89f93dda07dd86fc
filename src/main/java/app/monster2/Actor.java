package app.monster2;

import utils.ObjectPool;

/**
 * A poolable game actor that can also report whether it is selected.
 */
public interface Actor extends ObjectPool.Poolable {
    boolean isSelected();
}
