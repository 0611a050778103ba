package com.renbera.amp_lirw;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.renbera.amp_lirw.permission.C2D_MESSAGE";
    }
}
