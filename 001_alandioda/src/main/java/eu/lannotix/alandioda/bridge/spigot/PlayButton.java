package eu.lannotix.alandioda.bridge.spigot;

import java.util.ArrayList;
import java.util.List;

public class PlayButton{
    List<String> lore = new ArrayList<String>();
    String Title;

    /**
     * Stores the given list itself, so the default empty list is dropped and later changes to the
     * caller's list show here.
     */
    public PlayButton(String Title, List<String> lore){
        this.Title=Title;
        this.lore=lore;
    }

    String getTitle(){
        return this.Title;
    }
    List<String> getLore(){
        return this.lore;
    }
}
