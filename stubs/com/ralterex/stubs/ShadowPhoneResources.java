package com.ralterex.stubs;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stand-in for a part of the phone: a phone's Resources.getIdentifier resolves a full reference
 * such as "@drawable/nfc_ok2", Robolectric's binary resources answer 0 for it. This shadow drops the
 * leading '@' and hands on to the real method, so MainActivity.showResultImage runs as on a phone.
 * Named in src/test/resources/robolectric.properties.
 */
@Implements(Resources.class)
public class ShadowPhoneResources extends ShadowResources {
    @RealObject
    private Resources realResources;

    @Implementation
    protected int getIdentifier(String name, String defType, String defPackage) {
        String reference = name.startsWith("@") ? name.substring(1) : name;
        return reflector(ResourcesReflector.class, realResources).getIdentifier(reference, defType, defPackage);
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        int getIdentifier(String name, String defType, String defPackage);
    }
}
