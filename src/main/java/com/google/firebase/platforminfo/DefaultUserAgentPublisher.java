/*
 * Supplies the user agent string through the component system. component() registers a factory
 * whose dependency makes the container collect every LibraryVersion into a set. create builds the
 * publisher from that set and the global registrar. The constructor joins the set once through
 * toUserAgent, while getUserAgent appends the registrar's entries, joined the same way, at call
 * time.
 */
package com.google.firebase.platforminfo;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

/**
 * firebase-common's user agent publisher, under the library's own names. It is compiled over the
 * class of the same name that build/prepare-resources.sh unpacks from the AAR, and does the same.
 */
public class DefaultUserAgentPublisher implements UserAgentPublisher {

    /**
     * The current Firebase agent string.
     */
    private final String javaSDKVersionUserAgent;

    /**
     * The shared global registry, read on each getUserAgent call, so versions registered after
     * construction still appear.
     */
    private final GlobalLibraryVersionRegistrar gamesSDKRegistrar;

    DefaultUserAgentPublisher(Set<LibraryVersion> libraryVersions,
        GlobalLibraryVersionRegistrar gamesSDKRegistrar) {
        // Built once here, so the string stays fixed even if the set changes later. An empty set
        // gives an empty string.
        this.javaSDKVersionUserAgent = toUserAgent(libraryVersions);
        this.gamesSDKRegistrar = gamesSDKRegistrar;
    }

    // Factory used by the registered component.
    static UserAgentPublisher create(ComponentContainer container) {
        return new DefaultUserAgentPublisher(container.setOf(LibraryVersion.class), GlobalLibraryVersionRegistrar.getInstance());
    }

    // Joins the libraries as "name/version", separated by spaces.
    private static String toUserAgent(Set<LibraryVersion> libraryVersions) {
        StringBuilder builder = new StringBuilder();
        // Example: the entries a/1 and b/2 give "a/1 b/2"; the order is whatever the set's
        // iterator yields.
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

    public static Component<UserAgentPublisher> component() {
        // Declaring the set dependency makes the container gather all LibraryVersion components
        // before it calls the factory.
        return Component.builder(UserAgentPublisher.class)
                .add(Dependency.setOf(LibraryVersion.class))
                .factory(DefaultUserAgentPublisher::create)
                .build();
    }

    @Override
    public String getUserAgent() {
        // Entries from gamesSDKRegistrar are read again on every call and added after one space.
        // With none, the fixed string is returned unchanged.
        if (gamesSDKRegistrar.getRegisteredVersions().isEmpty()) {
            return javaSDKVersionUserAgent;
        }
        // Example: the fixed "a/1" plus the registered x/3 gives "a/1 x/3".
        return javaSDKVersionUserAgent + ' ' + toUserAgent(gamesSDKRegistrar.getRegisteredVersions());
    }
}
