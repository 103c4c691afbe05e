/*
 * Pairs an integer id and type with a JSON object; toString returns the JSON text.
 */
package com.solsatra.android.ANMP.GloftZZHM;

import org.json.JSONObject;

public final class JsonPayload { public int id;
public JSONObject json;
public int type;

@Override
public final String toString()
{
    return this.json.toString();
}

public JsonPayload(int id, int type)
{
    this.id = id;
    this.type = type;
    this.json = new JSONObject();
}

/**
 * Leaves id and type at 0.
 */
public JsonPayload()
{
    this.json = new JSONObject();
}

}
