// Stand-in for the Symevan SDK's renamed Gson builder settings: Gson's defaults, read by JsonMapper.
package com.symevan;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.InstanceCreator;
import com.google.gson.LongSerializationPolicy;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Excluder;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plain public fields with GsonBuilder's default values; it has no setter or create methods as
 * GsonBuilder does.
 */
public class JsonMapperBuilder {
    public Excluder excluder = Excluder.DEFAULT;
    public FieldNamingStrategy fieldNamingStrategy = FieldNamingPolicy.IDENTITY;
    public Map<Type, InstanceCreator<?>> instanceCreators = new HashMap<Type, InstanceCreator<?>>();
    public boolean serializeNulls;
    public boolean escapeHtmlChars = true;
    public LongSerializationPolicy longSerializationPolicy = LongSerializationPolicy.DEFAULT;
    public List<TypeAdapterFactory> factories = new ArrayList<TypeAdapterFactory>();
    public List<TypeAdapterFactory> hierarchyFactories = new ArrayList<TypeAdapterFactory>();
    public int dateStyle = DateFormat.DEFAULT;
    public int timeStyle = DateFormat.DEFAULT;
}
