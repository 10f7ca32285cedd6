package unnamed;

public final class ClassEncoderHolderThree implements Encoder {
    public static final ClassEncoderHolderThree INSTANCE = new ClassEncoderHolderThree();

    static {
        // Registers ModelAnnotated three times, with spec numbers 1, 2 and 3 in that order, all
        // under the default policy. This runs once, after INSTANCE is built.
        Class<ModelAnnotated> type = ModelAnnotated.class;
        FieldEncodingPolicy policy = FieldEncodingPolicy.DEFAULT;
        EncoderRegistry.register(EncoderUtils.specEntry(type, new EncodingSpec(1, policy)));
        Class<ModelAnnotated> type2 = ModelAnnotated.class;
        FieldEncodingPolicy policy2 = FieldEncodingPolicy.DEFAULT;
        EncoderRegistry.register(EncoderUtils.specEntry(type2, new EncodingSpec(2, policy2)));
        Class<ModelAnnotated> type3 = ModelAnnotated.class;
        FieldEncodingPolicy policy3 = FieldEncodingPolicy.DEFAULT;
        EncoderRegistry.register(EncoderUtils.specEntry(type3, new EncodingSpec(3, policy3)));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        if (obj == null) {
            EncodeTarget encodeTarget = (EncodeTarget) obj2;
            throw null;
        }
        throw new ClassCastException();
    }
}
