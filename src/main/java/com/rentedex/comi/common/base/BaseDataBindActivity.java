package com.rentedex.comi.common.base;

import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.viewbinding.ViewBinding;

import com.rentedex.comi.common.BaseActivity;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * An activity whose content is the view binding VB, inflated in onCreate through VB's static
 * inflate(LayoutInflater). Kotlin subclasses read it as mBinding or getMBinding().
 */
public abstract class BaseDataBindActivity<VB extends ViewBinding> extends BaseActivity {
    public VB mBinding;

    public VB getMBinding() {
        return mBinding;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = inflateBinding(getClass(), new Class<?>[]{LayoutInflater.class}, getLayoutInflater());
        setContentView(mBinding.getRoot());
    }

    /**
     * Calls the static inflate(types) of the first ViewBinding class given as a type argument to a
     * superclass of owner, nearest first (so WebViewActivity<DB> subclasses resolve DB).
     */
    @SuppressWarnings("unchecked")
    static <B extends ViewBinding> B inflateBinding(Class<?> owner, Class<?>[] types, Object... args) {
        for (Class<?> c = owner; c != null; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (!(superType instanceof ParameterizedType)) continue;
            for (Type arg : ((ParameterizedType) superType).getActualTypeArguments()) {
                if (arg instanceof Class && ViewBinding.class.isAssignableFrom((Class<?>) arg)) {
                    try {
                        return (B) ((Class<?>) arg).getMethod("inflate", types).invoke(null, args);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("Cannot inflate " + arg, e);
                    }
                }
            }
        }
        throw new IllegalStateException(owner + " names no ViewBinding type argument");
    }
}
