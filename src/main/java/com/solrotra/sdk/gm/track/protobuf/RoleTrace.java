package com.solrotra.sdk.gm.track.protobuf;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.Descriptors.FieldDescriptor;
import com.google.protobuf.Descriptors.FileDescriptor;
import com.google.protobuf.Descriptors.OneofDescriptor;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.GeneratedMessageV3.FieldAccessorTable;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;
import com.solrotra.sdk.gm.track.protobuf.CommonTrace.CommonInfo;
import com.solrotra.sdk.gm.track.protobuf.CommonTrace.CommonInfoOrBuilder;

import java.io.IOException;
import java.io.InputStream;

public final class RoleTrace {
  private static final Descriptor internal_static_com_solrotra_sdk_gm_track_protobuf_RoleEror_descriptor;
  private static final FieldAccessorTable internal_static_com_solrotra_sdk_gm_track_protobuf_RoleEror_fieldAccessorTable;
  private static FileDescriptor descriptor;

  static {
    String[] descriptorData = new String[]{"\n\u000fRoleTrace.proto\u0012\"com.solrotra.sdk.gm.track.protobuf\u001a\u0011CommonTrace.proto\"]\n\bRoleEror\u0012C\n\u000bcommon_info\u0018\u0001 \u0001(\u000b2..com.solrotra.sdk.gm.track.protobuf.CommonInfo\u0012\f\n\u0004step\u0018\u0002 \u0001(\u0005B\u000bZ\tprotodatab\u0006proto3"};
    FileDescriptor.InternalDescriptorAssigner assigner = new FileDescriptor.InternalDescriptorAssigner() {
      @Override
      public ExtensionRegistry assignDescriptors(FileDescriptor root) {
        RoleTrace.descriptor = root;
        return null;
      }
    };
    FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new FileDescriptor[]{CommonTrace.getDescriptor()}, assigner);
    internal_static_com_solrotra_sdk_gm_track_protobuf_RoleEror_descriptor = getDescriptor().getMessageTypes().get(0);
    internal_static_com_solrotra_sdk_gm_track_protobuf_RoleEror_fieldAccessorTable = new FieldAccessorTable(internal_static_com_solrotra_sdk_gm_track_protobuf_RoleEror_descriptor, new String[]{"CommonInfo", "Step"});
    CommonTrace.getDescriptor();
  }

  private RoleTrace() {
  }

  public static FileDescriptor getDescriptor() {
    return descriptor;
  }

  public static void registerAllExtensions(ExtensionRegistry registry) {
    registerAllExtensions((ExtensionRegistryLite) registry);
  }

  public static void registerAllExtensions(ExtensionRegistryLite registry) {
  }

  public interface RoleErorOrBuilder
          extends MessageOrBuilder {
    CommonInfo getCommonInfo();

    CommonInfoOrBuilder getCommonInfoOrBuilder();

    int getStep();

    boolean hasCommonInfo();
  }

  public static final class RoleEror
          extends GeneratedMessageV3
          implements RoleErorOrBuilder {
    public static final int COMMON_INFO_FIELD_NUMBER = 1;
    public static final int STEP_FIELD_NUMBER = 2;
    private static final long serialVersionUID = 0L;
    private static final RoleEror DEFAULT_INSTANCE = new RoleEror();
    private static final Parser<RoleEror> PARSER = new AbstractParser<RoleEror>() {
      @Override
      public RoleEror parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return new RoleEror(input, extensionRegistry);
      }
    };
    private byte memoizedIsInitialized = -1;
    private int step_;
    private CommonInfo commonInfo_;

    private RoleEror() {
      step_ = 0;
    }

    private RoleEror(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      this();
      boolean done = false;

      try {
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              continue;
            case 10:
              CommonInfo.Builder subBuilder = null;
              if (commonInfo_ != null) {
                subBuilder = commonInfo_.toBuilder();
              }

              commonInfo_ = input.readMessage(CommonInfo.parser(), extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom(commonInfo_);
                commonInfo_ = subBuilder.buildPartial();
              }
              continue;
            case 16:
              step_ = input.readInt32();
              continue;
          }

          if (!input.skipField(tag)) {
            done = true;
          }
        }
      } catch (InvalidProtocolBufferException e) {
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
      } finally {
        makeExtensionsImmutable();
      }
    }

    private RoleEror(GeneratedMessageV3.Builder<?> builder) {
      super(builder);
    }

    public static RoleEror getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static final Descriptor getDescriptor() {
      return internal_static_com_solrotra_sdk_gm_track_protobuf_RoleEror_descriptor;
    }

    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(RoleEror prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    public static RoleEror parseDelimitedFrom(InputStream input) throws IOException {
      return parseDelimitedWithIOException(PARSER, input);
    }

    public static RoleEror parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static RoleEror parseFrom(ByteString data) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }

    public static RoleEror parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }

    public static RoleEror parseFrom(CodedInputStream input) throws IOException {
      return parseWithIOException(PARSER, input);
    }

    public static RoleEror parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static RoleEror parseFrom(InputStream input) throws IOException {
      return parseWithIOException(PARSER, input);
    }

    public static RoleEror parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static RoleEror parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }

    public static RoleEror parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }

    public static Parser<RoleEror> parser() {
      return PARSER;
    }

    @Override
    public boolean equals(Object obj) {
      if (obj == this) {
        return true;
      } else if (!(obj instanceof RoleEror)) {
        return super.equals(obj);
      } else {
        RoleEror other = (RoleEror) obj;
        boolean result = hasCommonInfo() == other.hasCommonInfo();
        if (hasCommonInfo()) {
          result = result && getCommonInfo().equals(other.getCommonInfo());
        }

        if (!result) {
          return false;
        } else {
          result = result && getStep() == other.getStep();
          return !result ? false : true;
        }
      }
    }

    @Override
    public CommonInfo getCommonInfo() {
      return commonInfo_ == null ? CommonInfo.getDefaultInstance() : commonInfo_;
    }

    @Override
    public CommonInfoOrBuilder getCommonInfoOrBuilder() {
      return getCommonInfo();
    }

    @Override
    public RoleEror getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

    @Override
    public Parser<RoleEror> getParserForType() {
      return PARSER;
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSize;
      if (size != -1) {
        return size;
      } else {
        size = 0;
        if (commonInfo_ != null) {
          size += CodedOutputStream.computeMessageSize(1, getCommonInfo());
        }

        if (step_ != 0) {
          size += CodedOutputStream.computeInt32Size(2, step_);
        }

        memoizedSize = size;
        return size;
      }
    }

    @Override
    public int getStep() {
      return step_;
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
      return UnknownFieldSet.getDefaultInstance();
    }

    @Override
    public boolean hasCommonInfo() {
      return commonInfo_ != null;
    }

    @Override
    public int hashCode() {
      int hash = memoizedHashCode;
      if (hash != 0) {
        return hash;
      } else {
        hash = 41;
        hash = 19 * hash + getDescriptorForType().hashCode();
        if (hasCommonInfo()) {
          hash = 37 * hash + 1;
          hash = 53 * hash + getCommonInfo().hashCode();
        }

        hash = 37 * hash + 2;
        hash = 53 * hash + getStep();
        hash = 29 * hash + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
      }
    }

    @Override
    public FieldAccessorTable internalGetFieldAccessorTable() {
      return internal_static_com_solrotra_sdk_gm_track_protobuf_RoleEror_fieldAccessorTable.ensureFieldAccessorsInitialized(RoleEror.class, Builder.class);
    }

    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) {
        return true;
      } else if (isInitialized == 0) {
        return false;
      } else {
        memoizedIsInitialized = 1;
        return true;
      }
    }

    @Override
    public Builder newBuilderForType() {
      return newBuilder();
    }

    @Override
    public Builder newBuilderForType(BuilderParent parent) {
      return new Builder(parent);
    }

    @Override
    public Builder toBuilder() {
      return this == DEFAULT_INSTANCE ? new Builder() : (new Builder()).mergeFrom(this);
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
      if (commonInfo_ != null) {
        output.writeMessage(1, getCommonInfo());
      }

      if (step_ != 0) {
        output.writeInt32(2, step_);
      }

    }

    public static final class Builder
            extends GeneratedMessageV3.Builder<Builder>
            implements RoleErorOrBuilder {
      private CommonInfo commonInfo_ = null;
      private SingleFieldBuilderV3<CommonInfo, CommonInfo.Builder, CommonInfoOrBuilder> commonInfoBuilder_;
      private int step_;

      private Builder() {
        maybeForceBuilderInitialization();
      }

      private Builder(BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }

      public static final Descriptor getDescriptor() {
        return internal_static_com_solrotra_sdk_gm_track_protobuf_RoleEror_descriptor;
      }

      private void maybeForceBuilderInitialization() {
        if (GeneratedMessageV3.alwaysUseFieldBuilders) {
        }

      }

      @Override
      public Builder addRepeatedField(FieldDescriptor field, Object val) {
        return super.addRepeatedField(field, val);
      }

      @Override
      public RoleEror build() {
        RoleEror result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        } else {
          return result;
        }
      }

      @Override
      public RoleEror buildPartial() {
        RoleEror result = new RoleEror(this);
        result.commonInfo_ = commonInfoBuilder_ == null ? commonInfo_ : commonInfoBuilder_.build();
        result.step_ = step_;
        onBuilt();
        return result;
      }

      @Override
      public Builder clear() {
        super.clear();
        commonInfo_ = null;
        if (commonInfoBuilder_ != null) {
          commonInfoBuilder_ = null;
        }

        step_ = 0;
        return this;
      }

      public Builder clearCommonInfo() {
        commonInfo_ = null;
        if (commonInfoBuilder_ == null) {
          onChanged();
        } else {
          commonInfoBuilder_ = null;
        }

        return this;
      }

      @Override
      public Builder clearField(FieldDescriptor field) {
        return super.clearField(field);
      }

      @Override
      public Builder clearOneof(OneofDescriptor oneof) {
        return super.clearOneof(oneof);
      }

      public Builder clearStep() {
        step_ = 0;
        onChanged();
        return this;
      }

      @Override
      public Builder clone() {
        return super.clone();
      }

      @Override
      public CommonInfo getCommonInfo() {
        if (commonInfoBuilder_ == null) {
          return commonInfo_ == null ? CommonInfo.getDefaultInstance() : commonInfo_;
        } else {
          return commonInfoBuilder_.getMessage();
        }
      }

      public CommonInfo.Builder getCommonInfoBuilder() {
        onChanged();
        return getCommonInfoFieldBuilder().getBuilder();
      }

      @Override
      public CommonInfoOrBuilder getCommonInfoOrBuilder() {
        if (commonInfoBuilder_ != null) {
          return commonInfoBuilder_.getMessageOrBuilder();
        } else {
          return commonInfo_ == null ? CommonInfo.getDefaultInstance() : commonInfo_;
        }
      }

      @Override
      public RoleEror getDefaultInstanceForType() {
        return RoleEror.getDefaultInstance();
      }

      @Override
      public Descriptor getDescriptorForType() {
        return internal_static_com_solrotra_sdk_gm_track_protobuf_RoleEror_descriptor;
      }

      @Override
      public int getStep() {
        return step_;
      }

      @Override
      public boolean hasCommonInfo() {
        return commonInfoBuilder_ != null || commonInfo_ != null;
      }

      @Override
      public FieldAccessorTable internalGetFieldAccessorTable() {
        return internal_static_com_solrotra_sdk_gm_track_protobuf_RoleEror_fieldAccessorTable.ensureFieldAccessorsInitialized(RoleEror.class, Builder.class);
      }

      @Override
      public final boolean isInitialized() {
        return true;
      }

      public Builder mergeCommonInfo(CommonInfo value) {
        if (commonInfoBuilder_ == null) {
          if (commonInfo_ != null) {
            commonInfo_ = CommonInfo.newBuilder(commonInfo_).mergeFrom(value).buildPartial();
          } else {
            commonInfo_ = value;
          }

          onChanged();
        } else {
          commonInfoBuilder_.mergeFrom(value);
        }

        return this;
      }

      @Override
      public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        RoleEror parsedMessage = null;

        try {
          parsedMessage = (RoleEror) RoleEror.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (RoleEror) e.getUnfinishedMessage();
          throw e.unwrapIOException();
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }

        }

        return this;
      }

      @Override
      public Builder mergeFrom(Message other) {
        if (other instanceof RoleEror) {
          return mergeFrom((RoleEror) other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public Builder mergeFrom(RoleEror other) {
        if (other == RoleEror.getDefaultInstance()) {
          return this;
        } else {
          if (other.hasCommonInfo()) {
            mergeCommonInfo(other.getCommonInfo());
          }

          if (other.getStep() != 0) {
            setStep(other.getStep());
          }

          onChanged();
          return this;
        }
      }

      @Override
      public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
        return this;
      }

      public Builder setCommonInfo(CommonInfo value) {
        if (commonInfoBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }

          commonInfo_ = value;
          onChanged();
        } else {
          commonInfoBuilder_.setMessage(value);
        }

        return this;
      }

      public Builder setCommonInfo(CommonInfo.Builder builderForValue) {
        if (commonInfoBuilder_ == null) {
          commonInfo_ = builderForValue.build();
          onChanged();
        } else {
          commonInfoBuilder_.setMessage(builderForValue.build());
        }

        return this;
      }

      @Override
      public Builder setField(FieldDescriptor field, Object val) {
        return super.setField(field, val);
      }

      @Override
      public Builder setRepeatedField(FieldDescriptor field, int index, Object val) {
        return super.setRepeatedField(field, index, val);
      }

      public Builder setStep(int value) {
        step_ = value;
        onChanged();
        return this;
      }

      @Override
      public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
        return this;
      }

      private SingleFieldBuilderV3<CommonInfo, CommonInfo.Builder, CommonInfoOrBuilder> getCommonInfoFieldBuilder() {
        if (commonInfoBuilder_ == null) {
          commonInfoBuilder_ = new SingleFieldBuilderV3<>(this.getCommonInfo(), this.getParentForChildren(), isClean());
          commonInfo_ = null;
        }

        return commonInfoBuilder_;
      }
    }
  }
}
