package holder;

import callback.ActionCallback;
import component.BaseComponent;

public abstract class AbstractResultHolder<D, T extends ActionCallback<D>> extends BaseComponent {

    /**
     * Stays null until tryAssign accepts a response.
     */
    protected T result;

    protected AbstractResultHolder() {}

    /**
     * 此为固定模式：先验证数据是否匹配，匹配则赋值
     *
     * @param response 数据
     * @return 返回验证是否匹配的结果
     */
    public boolean tryAssign(ActionCallback<?> response) {
        // The cast to T is unchecked, so matches must only accept instances of T; otherwise a
        // later use of result fails.
        if (this.matches(response)) {
            //noinspection unchecked
            this.result = (T) response;
            return true;
        }
        return false;
    }

    /**
     * 判定数据是否匹配
     *
     * @param result 待验证的数据
     * @return 是否匹配
     */
    public abstract boolean matches(ActionCallback<?> result);
}
