/*
 * Stand-in for the maker's data manager library, which is not served: a small working
 * replacement written from the app's calls. Describes one request; unset options fall back to
 * the Manager's own.
 */
package me.whitebeard.datamanager.DataObjects.Descriptors;

import android.net.Uri;

import me.whitebeard.datamanager.Manager;

public class RequestDescriptor {

    Uri uri;
    Manager.DataType dataType = Manager.DataType.JSON;
    Boolean allowCache;
    Object extras;
    Manager.RequestMethod requestMethod;
    String identifier;

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public void setDataType(Manager.DataType dataType) {
        this.dataType = dataType;
    }

    public void setAllowCache(boolean allowCache) {
        this.allowCache = allowCache;
    }

    public Boolean getAllowCache() {
        return allowCache;
    }

    public void setExtras(Object extras) {
        this.extras = extras;
    }

    public Object getExtras() {
        return extras;
    }

    /**
     * Either option fetches the URI directly over HTTP here.
     */
    public void setRequestRemoteOption(Manager.RemoteRequestOption remoteRequestOption) {
    }

    public void setRequestMethod(Manager.RequestMethod requestMethod) {
        this.requestMethod = requestMethod;
    }

    public Manager.RequestMethod getRequestMethod() {
        return requestMethod;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
