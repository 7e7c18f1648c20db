// Stand-in content of the vendor's catalogs (news, pet roles, food, items, decorations, tasks, missions, achievements): a few sample entries.
package com.braririo.stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Base64;
import java.util.Map;

/**
 * A few entries of each catalog, so that the screens that read them show something. Tests and
 * the start add their own with {@link BackendServer#add}.
 */
final class Catalog {
    /** A 1x1 PNG, served for every catalog image. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    private static final String CATALOG = "{"
            + "'miboNews':[{'newsId':1,'createdAt':'2020-05-01T08:00Z','i18n':{'langCode':'en','title':'Welcome','content':'Your robot is ready.'}},"
            + "{'newsId':2,'createdAt':'2020-06-01T08:00Z','i18n':{'langCode':'en','title':'New stories','content':'Ten new stories are in the story box.'}}],"
            + "'miboPet/roles':[{'id':1,'defaultActivation':50,'defaultFullness':50,'defaultHappiness':50,'defaultIntimacy':0,"
            + "'deltaActivationPerMin':-0.1,'deltaFullnessPerMin':-0.1,'deltaHappinessPerMin':-0.1,'deltaIntimacyPerMin':0,"
            + "'roleImage':{'imageUrl':'IMG'},'roleFaceImage':{'imageUrl':'IMG'},"
            + "'i18n':{'langCode':'en','name':'Puppy','rolePersonality':'Playful','roleStory':'Found in the garden.'}}],"
            + "'miboPet/recognition':[{'id':1,'type':'food','catalog':[1],'catalogId':[1],'deltaFullness':10,'foodImage':'IMG','foodImageDisable':'IMG',"
            + "'roleLike':[1],'roleHate':[],'specialTool':[],'i18n':{'langCode':'en','name':'Apple'}}],"
            + "'miboPet/items':[{'id':1,'type':1,'trained':false,'imageFileName':'ball.png','image':{'imageUrl':'IMG','imageDisableUrl':'IMG'},"
            + "'i18n':{'name':'Ball'}}],"
            + "'miboPet/decorations':[{'decorationId':1,'decoId':1,'miboCategoryId':1,'decoImage':'IMG','createdAt':'2020-05-01T08:00Z',"
            + "'updatedAt':'2020-05-01T08:00Z','catalog':1,'condition':0,'name':'Hat','onSale':1,'roles':['1'],'visibility':1,"
            + "'i18n':{'langCode':'en','name':'Hat','description':'A red hat.','condition':'Always'}}],"
            + "'miboPet/tasks':[{'id':1,'type':1,'name':'First meal','roles':['1'],'descriptionVisibility':1,"
            + "'rewardImage':{'imageUrl':'IMG','imageDisableUrl':'IMG'},'i18n':{'name':'First meal','description':'Feed your pet once.',"
            + "'explain':'Drag food to the robot.','achiUnlockSkillTxt':'Your pet learns to say thanks.'}}],"
            + "'miboPet/missions':[{'id':1,'type':1,'rewardImage':{'imageUrl':'IMG'},"
            + "'i18n':{'langCode':'en','name':'Good friends','description':'Play with your pet every day.'}}],"
            + "'miboPet/achievements':[{'id':1,'type':['1'],'achievementImage':'IMG',"
            + "'i18n':{'langCode':'en','name':'Gourmet','description':'Fed ten meals.','condition':'Feed your pet ten times.'}}]"
            + "}";

    static void addTo(BackendServer server) {
        String image = server.putFile("catalog.png", Base64.getDecoder().decode(PNG));
        JsonObject catalog = JsonParser.parseString(CATALOG.replace('\'', '"').replace("IMG", image)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : catalog.entrySet()) {
            for (JsonElement item : entry.getValue().getAsJsonArray()) {
                server.add(entry.getKey(), item.getAsJsonObject());
            }
        }
    }
}
