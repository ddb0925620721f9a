/* Stand-in for the Google Play Games services, which no registry here serves: the local player, leaderboards and achievements kept in memory; tasks complete later on the main looper. */
package com.google.android.gms.games;

public class AnnotatedData<T> {
    private final T dato;

    public AnnotatedData(T dato) {
        this.dato = dato;
    }

    public T get() {
        return dato;
    }
}
