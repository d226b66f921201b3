package androidx.credentials.playservices;

/**
 * Stand-in for the Play services credential provider, which can't be had here. The app only
 * touches its Companion.
 */
public final class CredentialProviderPlayServicesImpl {
    public static final Companion Companion = new Companion();

    public static final class Companion {
    }
}
