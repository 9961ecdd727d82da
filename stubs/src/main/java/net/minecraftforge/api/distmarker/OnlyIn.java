package net.minecraftforge.api.distmarker;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for Forge's OnlyIn (host: Forge 47): marks client-only code. */
@Retention(RetentionPolicy.CLASS)
public @interface OnlyIn {
    Dist value();
}
