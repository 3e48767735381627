/*
 * Plain data holder for a button's title and lore lines, read through package-private getters.
 */
package eu.lannotix.alandioda.bridge.spigot;

import java.util.ArrayList;
import java.util.List;

public class PlayButton{
    List<String> lore = new ArrayList<String>();
    String title;

    /**
     * The given lore list is kept by reference, not copied.
     */
    public PlayButton(String Title, List<String> lore){
        this.title=Title;
        this.lore=lore;
    }

    String getTitle(){
        return this.title;
    }
    List<String> getLore(){
        return this.lore;
    }
}
