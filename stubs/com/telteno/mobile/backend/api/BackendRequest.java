/* Stand-in for the backend client library: a request that the cloud answers; it is its own result. */
package com.telteno.mobile.backend.api;

import com.telteno.mobile.backend.fsio.FsioError;

import java.io.IOException;

public abstract class BackendRequest implements BackendResult
{
    private FsioError error;
    private boolean answered;

    /** Does the request's work on the cloud; an FsioException is the cloud's refusal. */
    protected abstract void run(BackendClient client) throws IOException;

    final void answer(BackendClient client)
    {
        try
        {
            run(client);
        }
        catch (FsioError.FsioException e)
        {
            error = e.error;
        }
        catch (IOException e)
        {
            error = new FsioError(FsioError.SERVER_ERROR);
        }
        answered = true;
    }

    @Override
    public boolean isSuccess()
    {
        return answered && error == null;
    }

    public FsioError getError()
    {
        return error;
    }
}
