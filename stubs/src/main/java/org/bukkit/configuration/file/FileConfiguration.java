// Stand-in for Bukkit's YAML configuration: sections of values read from and written to a YAML
// file. A path such as "Broadcast Tweets.Toggle" names the key Toggle in the section Broadcast Tweets.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Map<String, Object> Root;

    // A missing file gives an empty configuration
    public FileConfiguration(File From){
        Map<String, Object> Read = null;
        if(From.exists()){
            try(InputStream In = new FileInputStream(From)){
                Read = new Yaml().load(In);
            }catch(IOException Ex){
                Bukkit.getLogger().log(Level.SEVERE, "Could not read " + From, Ex);
            }
        }
        Root = Read == null ? new LinkedHashMap<String, Object>() : Read;
    }
    /**
     * A failed write is logged, not thrown, unlike Bukkit, where save(File) throws IOException.
     */
    public void save(File To){
        To.getParentFile().mkdirs();
        DumperOptions Options = new DumperOptions();
        Options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try(Writer Out = new OutputStreamWriter(new FileOutputStream(To), StandardCharsets.UTF_8)){
            new Yaml(Options).dump(Root, Out);
        }catch(IOException Ex){
            Bukkit.getLogger().log(Level.SEVERE, "Could not save " + To, Ex);
        }
    }
    private Object get(String Path){
        Object Value = Root;
        for(String Key : Path.split("\\.")){
            Value = Value instanceof Map ? ((Map<?, ?>) Value).get(Key) : null;
        }
        return Value;
    }
    public boolean isSet(String Path){
        return get(Path) != null;
    }
    /**
     * A null value is stored under its key, unlike Bukkit, which removes the key. The getters and
     * isSet still read it as missing.
     */
    @SuppressWarnings("unchecked")
    public void set(String Path, Object Value){
        String[] Keys = Path.split("\\.");
        Map<String, Object> Section = Root;
        for(int i = 0; i < Keys.length - 1; i++){
            Section = (Map<String, Object>) Section.computeIfAbsent(Keys[i], Key -> new LinkedHashMap<String, Object>());
        }
        Section.put(Keys[Keys.length - 1], Value);
    }
    public boolean getBoolean(String Path){
        return Boolean.TRUE.equals(get(Path));
    }
    public int getInt(String Path){
        Object Value = get(Path);
        return Value instanceof Number ? ((Number) Value).intValue() : 0;
    }
    public String getString(String Path){
        Object Value = get(Path);
        return Value == null ? null : Value.toString();
    }
}
