package com.amazonaws.auth;

/**
 * Interface for credentials which are renewable.
 */
public interface RenewableAWSSessionCredentials extends
        AWSSessionCredentials {

    /**
     * Retrieve underlying credentials, which may be cached and hence immutable.
     *
     * @return underlying credentials
     */
    public AWSSessionCredentials getImmutableCredentials();
}
