package com.tellerel.sdk2.utils.gson;

/**
 * SDK 内使用的 Gson, 交给 com.google.gson 解析
 */
public class Gson {

    /**
     * Fields are matched by exact JSON key names, as the beans' snake_case fields expect.
     */
    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }
}
