/*
 * Decodes a response body in two passes over one buffered JSON string. The first pass reads it as
 * BaseRespBean to check the success flag; the second reads it through the target type's adapter. A
 * failed envelope becomes an ApiException with the server's status and message, and ApiErrorHelper
 * later shows that on the view.
 */
package com.mellebex.cttic.pay.net;

import com.mellebex.cttic.pay.model.account.entity.BaseRespBean;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import retrofit2.Converter;

public class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    public GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    public T convertBody(ResponseBody value) throws IOException {
        final BaseRespBean bean;
        // The body is read once into a string because a ResponseBody stream can be consumed only
        // once; both passes read this copy.
        String json = value.string();
        bean = gson.fromJson(json, BaseRespBean.class);
        if (!bean.isSuccess()) {
            value.close();
            throw new ApiException(bean.getStatus(), bean.getMessage());
        }

        MediaType contentType = value.contentType();
        // Takes the charset from the Content-Type header, or UTF-8 when the header is missing or
        // names no charset.
        Charset charset = contentType != null ? contentType.charset(UTF8) : UTF8;
        // The string is encoded with the same charset that the reader decodes with.
        InputStream inputStream = new ByteArrayInputStream(json.getBytes(charset));
        Reader reader = new InputStreamReader(inputStream, charset);
        JsonReader jsonReader = gson.newJsonReader(reader);
        try {
            return adapter.read(jsonReader);
        } finally {
            value.close();
        }
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        return convertBody(value);
    }
}
