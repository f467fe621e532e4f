/*
 * A Robolectric shadow that replaces DrawableInflater's constructor: the real constructor runs
 * with the given Resources but with the class loader that loaded DrawableInflater itself.
 */
package com.lanbelor.fayreandsquare;

import android.content.res.Resources;
import android.graphics.drawable.DrawableInflater;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Host part: appcompat's TintResources is built with the old Resources constructor, which loads
 * drawable classes through the system class loader; under Robolectric that loader sits outside the
 * sandbox, so drawables such as a ProgressBar's fail to inflate. This loads them in the sandbox.
 */
@Implements(DrawableInflater.class)
public class ShadowDrawableInflater {
    /**
     * Robolectric injects the instance being shadowed, so the real constructor can be run on it.
     */
    @RealObject DrawableInflater realInflater;

    /**
     * The classLoader argument is dropped, so drawable classes are looked up through the loader
     * inside the sandbox.
     */
    @Implementation
    protected void __constructor__(Resources res, ClassLoader classLoader) {
        Shadow.invokeConstructor(DrawableInflater.class, realInflater,
                ClassParameter.from(Resources.class, res),
                ClassParameter.from(ClassLoader.class, DrawableInflater.class.getClassLoader()));
    }
}
