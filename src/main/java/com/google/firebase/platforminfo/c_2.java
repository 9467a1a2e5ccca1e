package com.google.firebase.platforminfo;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class c_2 implements UserAgentPublisher {

    /**
     * The current Firebase agent string.
     */
    private final String a;

    private final GlobalLibraryVersionRegistrar b;

    c_2(Set<LibraryVersion> libraryVersions,
        GlobalLibraryVersionRegistrar heartBeatInfo) {
        // Built once here, so the string stays fixed even if the set changes later. An empty set
        // gives an empty string.
        this.a = a(libraryVersions);
        this.b = heartBeatInfo;
    }

    // Factory used by the registered component.
    static UserAgentPublisher access$1300(ComponentContainer container) {
        return new c_2(container.setOf(LibraryVersion.class), GlobalLibraryVersionRegistrar.getInstance());
    }

    // Joins the libraries as "name/version", separated by spaces.
    private static String a(Set<LibraryVersion> libraryVersions) {
        StringBuilder builder = new StringBuilder();
        for (Iterator<LibraryVersion> it = libraryVersions.iterator(); it.hasNext(); ) {
            LibraryVersion libraryVersion = it.next();
            builder
                    .append(libraryVersion.getLibraryName())
                    .append('/')
                    .append(libraryVersion.getVersion());
            // The separator goes only between entries, so the result never ends in a space.
            if (it.hasNext()) {
                builder.append(' ');
            }
        }
        return builder.toString();
    }

    public static Component<UserAgentPublisher> b() {
        Component.Builder<UserAgentPublisher> componentBuilder = Component.builder(UserAgentPublisher.class);
        componentBuilder.add(Dependency.setOf(LibraryVersion.class));
        componentBuilder.factory(c_2::access$1300);
        return componentBuilder.build();
    }

    @Override
    public String getUserAgent() {
        // Entries from b are read again on every call and added after one space. With none, the
        // fixed string is returned unchanged.
        if (b.getRegisteredVersions().isEmpty()) {
            return a;
        }
        return a + ' ' + a(b.getRegisteredVersions());
    }
}
