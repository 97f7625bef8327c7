/*
 * Describes one container from a JSON inspect object: Id and Name are required, while the command
 * line and Config.User fall back to empty strings. fromJson turns any parse failure into null
 * after printing it, so callers must skip null entries. Equality and hashing use the id, while
 * getName, getKey and the label use the name.
 */
package com.zendeno.attach.remote;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.function.UnaryOperator;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

public class DockerContainer implements ContainerTarget {
    private final String containerId;
    private final String containerName;
    private final String command;
    private final String user;

    public static DockerContainer fromJson(JsonObject obj) {
        try {
            return new DockerContainer(obj);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private DockerContainer(JsonObject jsonObject) {
        this.containerId = getJsonString(jsonObject, "Id", true);

        String tmpName = getJsonString(jsonObject, "Name", true);
        // A leading slash is stripped, so "/web" becomes "web".
        if (tmpName.startsWith("/")) tmpName = tmpName.substring(1);
        this.containerName = tmpName;

        String path = getJsonString(jsonObject, "Path", false);
        // getAsJsonArray throws if Args is present but not an array; fromJson catches that.
        JsonArray args = jsonObject.getAsJsonArray("Args");
        if (args != null) {
            // Non-primitive arguments are skipped. Path java with Args [-jar, app.jar] gives "java
            // -jar app.jar", and the space is added only when both parts are non-empty.
            String argsStr = StreamSupport.stream(args.spliterator(), false)
                  .filter(JsonElement::isJsonPrimitive)
                  .map(JsonElement::getAsString)
                  .collect(Collectors.joining(" "));
            if (!argsStr.isEmpty() && !path.isEmpty())
                path += " ";
            path += argsStr;
        }
        this.command = path;

        String tmpUser = "";
        JsonObject configObj = jsonObject.getAsJsonObject("Config");
        if (configObj != null) {
            tmpUser = getJsonString(configObj, "User", false);
        }
        this.user = tmpUser;
    }

    private static String getJsonString(JsonObject jsonObject, String key, boolean required) {
        JsonElement jsonElement = jsonObject.get(key);
        // A missing optional key yields an empty string and a missing required key throws; a
        // present JSON null or object value throws inside getAsString.
        if (jsonElement == null) {
            if (required) {
                throw new IllegalArgumentException(key + " missing from " + jsonObject);
            }
            return "";
        }
        return jsonElement.getAsString();
    }

    public String getContainerId() {
        return this.containerId;
    }

    public String getContainerName() {
        return this.containerName;
    }

    public String getCommand() {
        return this.command;
    }

    public String getUser() {
        return this.user;
    }

    @Override
    public String getName() {
        return this.containerName;
    }

    @Override
    public String formatLabel(UnaryOperator<String> formatter) {
        // The command goes through formatter and is wrapped in the label markup after the name.
        return this.containerName + " {[" + formatter.apply(this.command) + "]:f:(128,128,128)}";
    }

    @Override
    public boolean isNamespaceOnly() {
        return false;
    }

    @Override
    public String getKey() {
        return this.getContainerName();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DockerContainer that = (DockerContainer) o;
        // Two instances with the same id are equal even if their names differ, though getKey
        // returns the name.
        return this.containerId.equals(that.containerId);
    }

    @Override
    public int hashCode() {
        return this.containerId.hashCode();
    }

    @Override
    public String toString() {
        return "DockerContainer{" +
              "id='" + this.containerId + '\'' +
              ", name='" + this.containerName + '\'' +
              ", command='" + this.command + '\'' +
              ", user='" + this.user + '\'' +
              '}';
    }
}
