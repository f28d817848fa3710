/*
 * Models a player during setup, with a name, a self flag and a state, and manages bot names
 * through the shared BotNameRegistry. setState chooses the name from the state: state 3, or state
 * 1 for a non-self player, clears it; a self player gets the localized "me" string; any other
 * player takes the first available bot name. setName puts a replaced bot name back into the pool
 * before asking the registry to remove the new name. Only name and state are exposed to Gson and
 * written to a Parcel.
 */
package bravador.fr.presidento.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import bravador.fr.presidento.R;
import bravador.fr.presidento.bots.BotNameRegistry;

import com.google.gson.annotations.Expose;

public final class Player implements Parcelable
{
    public static int idCounter = 0;

    public static int nextId()
    {
        // Post-increment: the first call returns 0 and leaves the shared counter at 1.
        return idCounter++;
    }
    @Expose
    public String name;
    public boolean isSelf;
    @Expose
    public int state;

    public Player(Context context, boolean isSelf, int state)
    {
        this.isSelf  = isSelf;
        // The state field starts at 0, so any nonzero state here passes the change check and
        // assigns a name, while state 0 leaves name null.
        this.setState(context, state);
    }

    public final void setName(Context context, String name)
    {
        if (this.name != null && !this.name.isEmpty())
        {
            BotNameRegistry botNameRegistry = BotNameRegistry.getInstance(context);
            String oldName = this.name;
            // A replaced bot name goes back to the pool of available names
            for (String s : botNameRegistry.allBotNames)
                if (s.equals(oldName))
                {
                    // The old name is added back only if it is missing from the pool, so the pool
                    // gets no duplicates.
                    boolean alreadyAvailable = false;
                    for (String s2 : botNameRegistry.availableBotNames)
                        if (s2.equals(oldName))
                        {
                            alreadyAvailable = true;
                            break;
                        }
                    if (!alreadyAvailable)
                        botNameRegistry.availableBotNames.add(s);
                    break;
                }
        }
        // This runs for every new name, including "" and the "me" string, not only for bot names.
        BotNameRegistry.getInstance(context).removeBotName(name);
        this.name = name;
    }

    public final void setState(Context context, int state)
    {
        // Setting the same state again is a no-op, so the current name is kept.
        if (this.state != state)
        {
            this.state = state;
            // Clearing the name to "" through setName also returns any previous bot name to the
            // pool.
            if (state == 3 || (state == 1 && !this.isSelf))
                this.setName(context, "");
            else if (this.isSelf)
                this.setName(context, context.getResources().getString(R.string.me));
            else
            {
                BotNameRegistry registry = BotNameRegistry.getInstance(context);
                // Throws when every bot name is in use, for example when more players need bot
                // names than the registry has.
                if (registry.availableBotNames.isEmpty())
                    throw new IllegalArgumentException("no name available");
                else
                {
                    // The first available name is removed before setName runs, and setName then
                    // passes it to removeBotName as well.
                    String name = registry.availableBotNames.get(0);
                    registry.availableBotNames.remove(0);
                    this.setName(context, name);
                }
            }
        }
    }

    /**
     * Fields are read in the order writeToParcel writes them. isSelf is not in the Parcel, so it
     * is false on an unparcelled player.
     */
    protected Player(Parcel in)
    {
        this.name = in.readString();
        this.state = in.readInt();
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.name);
        dest.writeInt(this.state);
    }

    @Override
    public final int describeContents()
    {
        return 0;
    }

    public static final Creator<Player> CREATOR = new Creator<Player>()
    {
        @Override
        public final Player createFromParcel(Parcel in)
        {
            return new Player(in);
        }

        @Override
        public final Player[] newArray(int size)
        {
            return new Player[size];
        }
    };
}
