package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;

import api.live.Special;

/**
 * Part of the backend stand-in (not available): the routes of the menu's pages. The special topics
 * ({@code Special.Subjects}) come from stubs/data/backend/specials.json, their schedule's times
 * counted from today. The about page's log upload is taken and answered (the server keeps the
 * request, as it keeps every request).
 */
class SpecialRoutes {
    static void register(BackendServer server) {
        server.route("/api/specials", r -> BackendServer.Reply.proto(subjects().toByteArray()));
        server.route("/api/log", r -> BackendServer.Reply.json(new JsonObject()));
    }

    static Special.Subjects subjects() {
        ZoneId zone = ZoneId.systemDefault();
        Special.Subjects.Builder out = Special.Subjects.newBuilder();
        for (JsonElement e : BackendServer.json("specials.json").getAsJsonObject().getAsJsonArray("subjects")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject h = s.getAsJsonObject("highlight");
            JsonObject m = s.getAsJsonObject("match");
            Special.SubjectMatchRel.Builder match = Special.SubjectMatchRel.newBuilder()
                    .setTitle(m.get("title").getAsString());
            for (JsonElement k : m.getAsJsonArray("kickoffs")) {
                JsonObject ko = k.getAsJsonObject();
                String[] score = ko.get("score").getAsString().split(":");
                match.addKickoffs(Special.Kickoff.newBuilder()
                        .setMatchLevel(ko.get("level").getAsInt())
                        .setMatchIndex(ko.get("index").getAsInt())
                        .setLeftTeamName(ko.get("left").getAsString())
                        .setRightTeamName(ko.get("right").getAsString())
                        .setLeftScore(score[0])
                        .setRightScore(score.length > 1 ? score[1] : ""));
            }
            Special.Subject.Builder subject = Special.Subject.newBuilder()
                    .setName(s.get("name").getAsString())
                    .setHighlight(highlight(h.get("channelId").getAsString(), h.get("title").getAsString()))
                    .setMatch(match);
            for (JsonElement e2 : s.getAsJsonArray("schedules")) {
                JsonObject sc = e2.getAsJsonObject();
                long start = LocalDate.now(zone).plusDays(sc.get("day").getAsInt())
                        .atTime(LocalTime.parse(sc.get("time").getAsString())).atZone(zone).toEpochSecond();
                subject.addSchedules(Special.Schedule.newBuilder()
                        .setChannelId(sc.get("channelId").getAsString())
                        .setName(sc.get("name").getAsString())
                        .setStart(start));
            }
            for (JsonElement e3 : s.getAsJsonArray("recommends")) {
                JsonObject rc = e3.getAsJsonObject();
                subject.addRecommends(Special.SubjectRecommend.newBuilder()
                        .setHighlight(highlight(rc.get("channelId").getAsString(), rc.get("title").getAsString()))
                        .setMatch(Special.SubjectMatchRel.newBuilder().setTitle(rc.get("match").getAsString())));
            }
            out.addSubjects(subject);
        }
        return out.build();
    }

    private static Special.SubjectHighlightsRel highlight(String channelId, String title) {
        return Special.SubjectHighlightsRel.newBuilder().setChannelId(channelId).setTitle(title).build();
    }
}
