package com.google.firebase.d;

import com.google.firebase.components.q;

import java.util.Iterator;
import java.util.Set;

public class c_2 implements g_2 {

    /**
     * The current Firebase agent string.
     */
    private final String a;

    private final d_2 b;

    c_2(Set<e_2> libraryVersions,
        d_2 heartBeatInfo) {
        // Built once here, so the string stays fixed even if the set changes later. An empty set
        // gives an empty string.
        this.a = a(libraryVersions);
        this.b = heartBeatInfo;
    }

    // Factory used by the registered component.
    static g_2 access$1300(com.google.firebase.components.f_2 container) {
        return new c_2(container.d(e_2.class), d_2.a());
    }

    // Joins the libraries as "name/version", separated by spaces.
    private static String a(Set<e_2> libraryVersions) {
        StringBuilder builder = new StringBuilder();
        for (Iterator<e_2> it = libraryVersions.iterator(); it.hasNext(); ) {
            e_2 libraryVersion = it.next();
            builder
                    .append(libraryVersion.a())
                    .append('/')
                    .append(libraryVersion.b());
            // The separator goes only between entries, so the result never ends in a space.
            if (it.hasNext()) {
                builder.append(' ');
            }
        }
        return builder.toString();
    }

    public static com.google.firebase.components.e_2<g_2> b() {
        com.google.firebase.components.e_2.a_2 componentBuilder = com.google.firebase.components.e_2.a(g_2.class);
        componentBuilder.a(q.b(e_2.class));
        componentBuilder.a(b_2.a());
        return componentBuilder.b();
    }

    @Override
    public String a() {
        // Entries from b are read again on every call and added after one space. With none, the
        // fixed string is returned unchanged.
        if (b.b().isEmpty()) {
            return a;
        }
        return a + ' ' + a(b.b());
    }
}
