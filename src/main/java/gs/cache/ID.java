package gs.cache;

/**
 *  Holds the access code, course and expiration time for a session ID.
 */

class ID
{
    /**
     * Stored in StudentCache.IDht under the session ID.
     */
    public String accesscode;
    public String course;
    /**
     * Milliseconds since the epoch.
     */
    public long expire;
}
