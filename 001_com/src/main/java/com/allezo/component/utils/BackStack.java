/*
 * Stack that calls notifyDataChange after each push, pop and clear, so subclasses can react to
 * every change.
 */
package com.allezo.component.utils;

import java.util.Stack;

/**
 * @Description 提供Stack 数据变化观察
 */
public abstract class BackStack<E> extends Stack<E> {

    public abstract void notifyDataChange();

    @Override
    public void clear() {
        super.clear();
        notifyDataChange();
    }

    @Override
    public synchronized E pop() {
        // An empty pop returns null without notifying, instead of throwing EmptyStackException.
        if(this.isEmpty()){
            return null;
        }
        E r = super.pop();
        notifyDataChange();
        return r;
    }

    @Override
    public E push(E item) {
        E e = super.push(item);
        notifyDataChange();
        return e;
    }

}
