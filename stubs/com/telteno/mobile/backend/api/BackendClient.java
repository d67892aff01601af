/*
 * Stand-in for the backend client library and the cloud server behind it. The user's cloud is kept
 * as files and folders in a directory on this machine: the top level's folders and files, the
 * collections under "Collections/", the group spaces under "Group spaces/", and what was moved to
 * the trash under ".trash/". Every answer is computed from the request and that directory.
 */
package com.telteno.mobile.backend.api;

import android.os.Handler;
import android.os.Looper;

import com.telteno.mobile.backend.auth.FsioReloginListener;
import com.telteno.mobile.backend.fsio.ContentMedia;
import com.telteno.mobile.backend.fsio.FsioError;
import com.telteno.mobile.backend.fsio.MediaMetadata;
import com.telteno.mobile.backend.fsio.MediaType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BackendClient
{
    public static final String COLLECTIONS = "Collections";
    public static final String GROUP_SPACES = "Group spaces";
    static final String TRASH = ".trash";

    /** Item ids stay the same for a path while the app runs. */
    private static final Map<String, Long> ids = new HashMap<String, Long>();
    private static final Map<Long, String> paths = new HashMap<Long, String>();

    private final File root;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<BackendRequest> pending = new HashSet<BackendRequest>();

    public BackendClient(File root)
    {
        this.root = root;
        root.mkdirs();
    }

    /** Answers after the caller returns, as the server would. */
    public void execute(final BackendRequest request, final BackendResultListener listener)
    {
        pending.add(request);
        handler.post(() -> {
            if (pending.remove(request))
            {
                request.answer(this);
                listener.onResult(request);
            }
        });
    }

    /** Re-opens the session with a stored token; answers after the caller returns. */
    public void relogin(final String token, final FsioReloginListener listener)
    {
        handler.post(() -> {
            if (token == null || token.trim().isEmpty())
            {
                listener.onFailure(new IOException("No token to open the session with."), FsioError.UNAUTHORIZED);
            }
            else
            {
                listener.onSuccess();
            }
        });
    }

    public void cancel(BackendRequest request)
    {
        pending.remove(request);
    }

    public File fileOf(String path)
    {
        return new File(root, path);
    }

    private static synchronized long idOf(String path)
    {
        Long id = ids.get(path);
        if (id == null)
        {
            id = (long) ids.size() + 1;
            ids.put(path, id);
            paths.put(id, path);
        }
        return id;
    }

    public static synchronized String pathOf(long itemId)
    {
        return paths.get(itemId);
    }

    /** The item at a path, or null when there is none. */
    public ContentMedia getItem(String path)
    {
        File file = fileOf(path);
        if (!file.exists())
        {
            return null;
        }
        if (path.equals("/"))
        {
            return new ContentMedia("/", 0, MediaType.FOLDER, null, 0, false, file.toURI().toString());
        }
        String parent = path.substring(0, path.lastIndexOf('/'));
        MediaType type;
        String mime = null;
        if (file.isDirectory())
        {
            type = parent.equals("/" + COLLECTIONS) ? MediaType.FSIO_COLLECTION
                    : parent.equals("/" + GROUP_SPACES) ? MediaType.FSIO_COLLABORATION : MediaType.FOLDER;
        }
        else
        {
            mime = URLConnection.guessContentTypeFromName(file.getName());
            if (mime == null)
            {
                mime = "application/octet-stream";
            }
            type = mime.startsWith("image/") ? MediaType.MEDIA_IMAGE : mime.startsWith("video/") ? MediaType.MEDIA_VIDEO
                    : mime.startsWith("audio/") ? MediaType.MEDIA_AUDIO : MediaType.MEDIA_FILE;
        }
        ContentMedia media = new ContentMedia(path, idOf(path), type, mime, file.isDirectory() ? 0 : file.length(),
                !file.canWrite(), file.toURI().toString());
        if (type == MediaType.MEDIA_AUDIO)
        {
            media.setMetadata(readId3(file));
        }
        // Stored files need no transcoding before they are streamed.
        media.transcodingStatus = 1;
        return media;
    }

    /** The folder's items, hidden names left out; an empty list when it is no folder. */
    public List<ContentMedia> list(String folderPath)
    {
        List<ContentMedia> items = new ArrayList<ContentMedia>();
        String[] names = fileOf(folderPath).list();
        if (names != null)
        {
            for (String name : names)
            {
                if (!name.startsWith("."))
                {
                    items.add(getItem((folderPath.endsWith("/") ? folderPath : folderPath + "/") + name));
                }
            }
        }
        return items;
    }

    /** The title, artist and album of an ID3 (version 1) tag at the end of an audio file. */
    private static MediaMetadata readId3(File file)
    {
        try (RandomAccessFile in = new RandomAccessFile(file, "r"))
        {
            if (in.length() >= 128)
            {
                byte[] tag = new byte[128];
                in.seek(in.length() - 128);
                in.readFully(tag);
                if (tag[0] == 'T' && tag[1] == 'A' && tag[2] == 'G')
                {
                    return new MediaMetadata(field(tag, 3), field(tag, 33), field(tag, 63));
                }
            }
        }
        catch (IOException e)
        {
            // No tag can be read.
        }
        return null;
    }

    private static String field(byte[] tag, int offset)
    {
        String s = new String(tag, offset, 30, StandardCharsets.ISO_8859_1).trim();
        int nul = s.indexOf('\0');
        return nul >= 0 ? s.substring(0, nul) : s;
    }

    /** Creates the folder where it is missing; true when it was. */
    public boolean ensureFolder(String path)
    {
        return fileOf(path).mkdirs();
    }

    public void createFolder(String parent, String name) throws IOException
    {
        if (name == null || name.trim().isEmpty() || name.contains("/") || name.startsWith("."))
        {
            throw new FsioError.FsioException(FsioError.INVALID_NAME, "Invalid name: " + name);
        }
        File folder = new File(fileOf("/" + parent), name);
        if (folder.exists())
        {
            throw new FsioError.FsioException(FsioError.ALREADY_EXISTS, "Already exists: " + name);
        }
        if (!folder.mkdirs())
        {
            throw new IOException("Cannot create " + folder);
        }
    }

    public void writeDescription(String parent, String name, String description) throws IOException
    {
        Files.write(new File(fileOf("/" + parent + "/" + name), ".description").toPath(),
                description.getBytes(StandardCharsets.UTF_8));
    }

    public void moveToTrash(String path) throws IOException
    {
        File trash = fileOf("/" + TRASH);
        trash.mkdirs();
        File target = new File(trash, fileOf(path).getName());
        for (int i = 2; target.exists(); i++)
        {
            target = new File(trash, fileOf(path).getName() + " (" + i + ")");
        }
        Files.move(fileOf(path).toPath(), target.toPath());
    }

    public void delete(String path) throws IOException
    {
        File file = fileOf(path);
        File[] children = file.listFiles();
        if (children != null)
        {
            for (File child : children)
            {
                delete(path + "/" + child.getName());
            }
        }
        if (!file.delete())
        {
            throw new FsioError.FsioException(FsioError.NOT_FOUND, "Cannot delete " + path);
        }
    }

    /** Adds a copy of the item, a folder with all it holds, to the collection or group space. */
    public void addTo(String folderPath, ContentMedia item) throws IOException
    {
        copy(fileOf(item.path), new File(fileOf(folderPath), item.name));
    }

    private static void copy(File from, File to) throws IOException
    {
        File[] children = from.listFiles();
        if (children == null)
        {
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return;
        }
        to.mkdirs();
        for (File child : children)
        {
            copy(child, new File(to, child.getName()));
        }
    }

    /** Stores the stream as a file of the folder, under a name not yet taken there. */
    public ContentMedia upload(InputStream in, String name, String folderPath) throws IOException
    {
        File folder = fileOf(folderPath);
        File target = new File(folder, name);
        int dot = name.lastIndexOf('.');
        for (int i = 2; target.exists(); i++)
        {
            target = new File(folder, dot > 0 ? name.substring(0, dot) + " (" + i + ")" + name.substring(dot) : name + " (" + i + ")");
        }
        try (OutputStream out = new FileOutputStream(target))
        {
            in.transferTo(out);
        }
        return getItem((folderPath.endsWith("/") ? folderPath : folderPath + "/") + target.getName());
    }
}
