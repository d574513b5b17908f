package com.qy.kktv.home.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.qy.lekan.home.d.DataChannel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The viewer's own channels ("自建频道"): a text file of "name,address" lines in the app's files
 * dir. Each becomes a channel whose id is its address, numbered from 9001.
 */
public class ChannelParser {
    private static final int FIRST_NUM = 9001;

    public static File getLocalCustomChannelFile(Context context) {
        return new File(context.getFilesDir(), "custom_channels.txt");
    }

    /** The channels of the file; empty when there is no file. Lines without a name and an address are skipped. */
    public static ArrayList<DataChannel> readTxtChannels(File file) {
        ArrayList<DataChannel> out = new ArrayList<>();
        if (file == null || !file.exists()) {
            return out;
        }
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                int comma = line.indexOf(',');
                // Lines starting with "#" are skipped, and a comma at position 0 means no name.
                // Only the first comma splits, so an address may contain commas.
                if (line.startsWith("#") || comma <= 0) {
                    continue;
                }
                String name = line.substring(0, comma).trim();
                String url = line.substring(comma + 1).trim();
                // An address counts only if it contains "://". A name of spaces only is skipped.
                if (name.isEmpty() || !url.contains("://")) {
                    continue;
                }
                JsonObject json = new JsonObject();
                // The address serves as both id and EPG id, so two lines with one address give two
                // channels with the same id.
                json.addProperty("id", url);
                json.addProperty("epgId", url);
                json.addProperty("channelName", name);
                // Numbers count kept lines only: the third valid line is 9003, and skipped lines
                // use no number.
                json.addProperty("channelNum", FIRST_NUM + out.size());
                json.addProperty("sortNum", FIRST_NUM + out.size());
                out.add(new Gson().fromJson(json, DataChannel.class));
            }
        } catch (IOException e) {
            LogUtil.v("custom channels unreadable: " + e);
        }
        return out;
    }

    /** Writes the channels to the file as "name,address" lines; with none, the file is deleted. */
    public static void saveCustomChannels(Context context, List<DataChannel> channels) {
        File file = getLocalCustomChannelFile(context);
        if (channels == null || channels.isEmpty()) {
            file.delete();
            return;
        }
        StringBuilder lines = new StringBuilder();
        for (DataChannel channel : channels) {
            // The id is written back as the address, the reverse of readTxtChannels.
            lines.append(channel.getChannelName()).append(',').append(channel.getId()).append('\n');
        }
        // A failed write is only logged; the caller is not told.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(lines.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogUtil.v("custom channels not saved: " + e);
        }
    }

    /** Makes the channels the self-built category's list; with none, the category has no list (null). */
    public static void refreshCustomChannels(Context context, ArrayList<DataChannel> channels) {
        ChannelDataManager.getInstance().setUserChannelList(channels == null || channels.isEmpty() ? null : channels);
    }
}
