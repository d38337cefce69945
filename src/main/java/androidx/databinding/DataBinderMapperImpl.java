package androidx.databinding;

/**
 * What the data-binding compiler generates into each app: the mapper DataBindingUtil loads, made
 * of the app's own mapper and those of its libraries.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.valdanex.DataBinderMapperImpl());
    }
}
