/*
 * Holds a set of default properties, filled through a replaceable reader and combined with
 * application parameters through a replaceable merger. Both setters return this for chaining, and
 * the reader should be set before any load call because each load uses whichever reader is
 * current. Until a load succeeds, the defaults are an empty Properties.
 */
package com.soltenor.config;

import com.soltenor.util.IParamGetter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Responsible for accessing a set of default properties.
 * 
 */
public class DefaultProperties {

    private Properties _M_default_properties = new Properties();
    private PropertyReader _M_reader = new PropertyReaderImpl();
    private PropertyMerger _M_merger = new PropertyMergerImpl();
    
    public DefaultProperties setPropertyReader(PropertyReader reader) {
        _M_reader = reader;
        return this;
    }
    
    public DefaultProperties setPropertyMerger(PropertyMerger merger) {
        _M_merger = merger;
        return this;
    }
    
    public IParamGetter merge(IParamGetter app_params) {
        // The defaults are read at call time; the standard merger clones them, so a later load
        // does not change a getter already returned.
        return _M_merger.merge(defaults(), app_params);
    }
    
    public Properties defaults() {
        return _M_default_properties;
    }
    
    /**
     * If the reader throws IOException the assignment never runs, so the previous defaults stay in
     * place; the same holds for all four load overloads.
     */
    public void load(String strfile) {
        try {
            _M_default_properties = _M_reader.readFrom(strfile);
        } catch (IOException e) {
            // no-op
        }
    }
    
    public void load(File file) {
        try {
            _M_default_properties = _M_reader.readFrom(file);
        } catch (IOException e) {
            // no-op
        }
    }
    
    public void load(InputStream strm) {
        try {
            _M_default_properties = _M_reader.readFrom(strm);
        } catch (IOException e) {
            // no-op
        }
    }
    
    public void load(Properties props) {
        try {
            _M_default_properties = _M_reader.readFrom(props);
        } catch (IOException e) {
            // no-op
        }
    }
}
