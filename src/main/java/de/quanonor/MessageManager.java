/*
 * Supplies player-facing text from YAML language files in the languages folder of the data folder.
 * loadMessages reads the configured language code, copies the bundled german.yml and english.yml
 * out of the plugin jar when they are missing, and resolves the active file. Each getter then
 * resolves and reads that file again on every call and turns & into the § colour sign. A missing
 * key is logged and gives a placeholder.
 */
package de.quanonor;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.yaml.snakeyaml.parser.ParserException;

public class MessageManager {


    //language could be "de", "en" or "custom".
    private String language = "en";
    /**
     * Updated as a side effect of each getLanguageFile call.
     */
    public String language_full = "english";
    public static MessageManager getInstance() {
        return instance;
    }

    public static MessageManager instance = new MessageManager();

    //activates the correct language
    public File getLanguageFile() {
        // "de" maps to german, "en" to english and "custom" to custom, ignoring case; any other
        // code falls back to english.
        String lang = "";
        if (language.equalsIgnoreCase("de")) {
            lang = "german";
        } else if (language.equalsIgnoreCase("en")) {
            lang = "english";
        } else if (language.equalsIgnoreCase("custom")) {
            lang = "custom";
        } else {
            lang = "english";
        }

        language_full = lang;

        File file = new File(QuanoNor.getInstance().getDataFolder() + "/languages", lang + ".yml");
        // When the chosen file is absent, english.yml is returned without checking that it exists.
        if (!file.exists()) {
            QuanoNor.getInstance().getLogger().log(Level.WARNING, "Language file was not found, switching to english");
            file = new File(QuanoNor.getInstance().getDataFolder() + "/languages", "english.yml");
        }

        return file;

    }

    /**
     * Must run before the getters so that language holds the configured code rather than the "en"
     * default.
     */
    public void loadMessages() {
        language = QuanoNor.getInstance().config_language;
        //load language files if not found
        loadFile("german.yml");
        loadFile("english.yml");
        // Called only for its side effect of setting language_full; the returned file is not used.
        getLanguageFile();
    }

    /**
     * path is used both as the file name inside languages and as the name of the bundled resource
     * in the plugin jar.
     */
    public void loadFile(String path) {
        File file = new File(QuanoNor.getInstance().getDataFolder() + "/languages", path);
        // An existing file is never overwritten, so edits made by server owners survive reloads.
        if (file.exists()) return;
        FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
        // With copyDefaults on, saving writes every default key from the bundled resource into the
        // new file.
        cfg.options().copyDefaults(true);
        Reader defConfigStream = null;
        try {
            defConfigStream = new InputStreamReader(QuanoNor.getInstance().getResource(path), "UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (defConfigStream != null) {
            YamlConfiguration defConfig;
            try {

                defConfig = YamlConfiguration.loadConfiguration(defConfigStream);

                // If the bundled YAML fails to parse, the method returns and no file is written.
                cfg.setDefaults(defConfig);
            } catch (ParserException ex) {
                System.out.println("Error while loading the " + path + " file.");
                return;
            }
        }

        // Also reached when the resource stream could not be opened, in which case an empty
        // configuration is saved.
        try {
            cfg.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    //gets value from config and sets § color codes
    public String getMessage(String path) {
        // The file is parsed again on every call, so edits to it apply without a reload.
        File file = getLanguageFile();
        FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
        // A missing key gives a single space rather than null, so callers can still send it.
        if (!cfg.contains(path)) {
            QuanoNor.getInstance().getLogger().log(Level.WARNING, "Message " + path + " is missing!");
            return " ";
        }

        String message = cfg.getString(path);

        //adds prefix in front of messages
        if (QuanoNor.getInstance().config_prefix) {
            // The prefix is added before the & replacement, so the result holds only § codes.
            message = "§7[§3MJ§7] " + message;
        }
        // Every "&" becomes "§", including ampersands meant as plain text.
        return message.replace("&", "§");
    }

    //gets value from config and sets § color codes
    public String getInventoryMessage(String path) {
        File file = getLanguageFile();
        FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
        if (!cfg.contains(path)) {
            QuanoNor.getInstance().getLogger().log(Level.WARNING, "Message " + path + " is missing!");
            return " ";
        }

        // Same as getMessage but without the prefix, for item names and titles.
        return cfg.getString(path).replace("&", "§");
    }

    //gets value from config and sets § color codes
    public List<String> getInventoryLoreMessage(String path) {
        File file = getLanguageFile();
        FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
        List<String> lore = new ArrayList<String>();
        List<String> lores = new ArrayList<String>();
        // A missing key gives an empty list, so the item simply has no lore.
        if (!cfg.contains(path)) {
            QuanoNor.getInstance().getLogger().log(Level.WARNING, "Message " + path + " is missing!");
            return lore;
        }
        lore = cfg.getStringList(path);


        // Builds a new list with each line's "&" turned into "§", in the same order.
        for(String string : lore) {
            lores.add(string.replace("&", "§"));
        }

        return lores;

    }

}
