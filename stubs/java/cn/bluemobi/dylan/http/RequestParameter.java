// Stand-in for the maker's base library multipart helper: text and file parts for the Retrofit @Multipart methods of ApiService.
package cn.bluemobi.dylan.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Builds the parts of a multipart request. A null value or file gives null, which Retrofit leaves
 * out of the request.
 */
public class RequestParameter {

    /** A text part. */
    public static RequestBody getRequestBody(String value) {
        return value == null ? null : RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), value);
    }

    /** A file part named name, carrying the file's name. */
    public static MultipartBody.Part getFilePart(String name, File file) {
        return file == null ? null : MultipartBody.Part.createFormData(name, file.getName(), fileBody(file));
    }

    /**
     * Files for an {@code @PartMap}: the i-th file is the part {@code name + i} (name0, name1 ...),
     * each carrying its file name.
     */
    public static Map<String, RequestBody> getFilePartMap(String name, List<File> files) {
        Map<String, RequestBody> map = new LinkedHashMap<>();
        if (files != null) {
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                map.put(name + i + "\"; filename=\"" + file.getName(), fileBody(file));
            }
        }
        return map;
    }

    private static RequestBody fileBody(File file) {
        return RequestBody.create(MediaType.parse("application/octet-stream"), file);
    }
}
