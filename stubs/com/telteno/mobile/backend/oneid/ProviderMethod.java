/* Stand-in for the OneID client library: one login method of a provider. */
package com.telteno.mobile.backend.oneid;

import android.os.Parcel;
import android.os.Parcelable;

public class ProviderMethod implements Parcelable
{
    private final String type;
    private final String url;
    private final String parameter;

    public ProviderMethod(String type, String url, String parameter)
    {
        this.type = type;
        this.url = url;
        this.parameter = parameter;
    }

    public String getType()
    {
        return type;
    }

    public String getUrl()
    {
        return url;
    }

    public String getParameter()
    {
        return parameter;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeString(type);
        out.writeString(url);
        out.writeString(parameter);
    }

    public static final Creator<ProviderMethod> CREATOR = new Creator<ProviderMethod>()
    {
        @Override
        public ProviderMethod createFromParcel(Parcel in)
        {
            return new ProviderMethod(in.readString(), in.readString(), in.readString());
        }

        @Override
        public ProviderMethod[] newArray(int size)
        {
            return new ProviderMethod[size];
        }
    };
}
