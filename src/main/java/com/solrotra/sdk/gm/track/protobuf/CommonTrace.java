/*
 * Defines CommonInfo, an immutable record of seventeen fields: thirteen strings, two int32 values,
 * one int64 value and one OsType enum. It also defines two int-backed enums, OsType and YesOrNo. A
 * CommonInfo is made either by its Builder (set fields, then build) or by PARSER, which reads
 * tagged fields from a CodedInputStream into a fresh instance. writeTo and getSerializedSize turn
 * it back into bytes and skip every field that holds its default. Each string field is kept as an
 * Object that switches lazily between String and UTF-8 ByteString, caching whichever form was last
 * requested. Descriptor and reflection lookups index into one FileDescriptor, which the outer
 * class's static block builds when the class is first initialized.
 */
package com.solrotra.sdk.gm.track.protobuf;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;

/**
 * Outer holder class: it only groups the nested types and owns the shared FileDescriptor and the
 * CommonInfo descriptor and accessor table that they all index into.
 */
public final class CommonTrace {
  /**
   * The private constructor stops instantiation, because every member here is static or a nested
   * type.
   */
  private CommonTrace() {}
  /**
   * Widens nothing: it casts the full registry to its lite supertype and delegates, so both
   * overloads end up in the same body.
   */
  public static void registerAllExtensions(
      ExtensionRegistry registry) {
    registerAllExtensions(
        (ExtensionRegistryLite) registry);
  }
  /**
   * The body is empty, so calling it leaves the registry unchanged; this schema declares no
   * extensions to add.
   */
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
  /**
   * <pre>
   * 通用标签
   * </pre>
   *
   * Protobuf enum {@code com.solrotra.sdk.gm.track.protobuf.OsType}
   */
  public enum OsType
      implements ProtocolMessageEnum {
    /**
     * <code>UNKONWN = 0;</code>
     */
    UNKONWN(0),
    /**
     * <code>ANDROID = 1;</code>
     */
    ANDROID(1),
    /**
     * <code>IOS = 2;</code>
     */
    IOS(2),
    /**
     * <code>OTHER = 3;</code>
     */
    OTHER(3),
    /**
     * <code>WINDOWS = 4;</code>
     */
    WINDOWS(4),
    /**
     * Sentinel for numbers outside the declared set. Its -1 value is never returned, because
     * getNumber throws for it, and forNumber never maps any input to it.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>UNKONWN = 0;</code>
     */
    public static final int UNKONWN_VALUE = 0;
    /**
     * <code>ANDROID = 1;</code>
     */
    public static final int ANDROID_VALUE = 1;
    /**
     * <code>IOS = 2;</code>
     */
    public static final int IOS_VALUE = 2;
    /**
     * <code>OTHER = 3;</code>
     */
    public static final int OTHER_VALUE = 3;
    /**
     * <code>WINDOWS = 4;</code>
     */
    public static final int WINDOWS_VALUE = 4;


    /**
     * Returns the wire number given to the constructor; for example ANDROID yields 1. Callers
     * holding a value that may be UNRECOGNIZED must check first, because that constant throws here
     * instead of returning -1.
     */
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static OsType valueOf(int value) {
      return forNumber(value);
    }

    /**
     * Maps a wire number to its constant; 0 through 4 each hit a case and any other number,
     * including -1, returns null rather than UNRECOGNIZED. Callers such as CommonInfo.getOs turn
     * that null into UNRECOGNIZED themselves.
     */
    public static OsType forNumber(int value) {
      switch (value) {
        case 0: return UNKONWN;
        case 1: return ANDROID;
        case 2: return IOS;
        case 3: return OTHER;
        case 4: return WINDOWS;
        default: return null;
      }
    }

    /**
     * Exposes the shared number-to-constant map so library code can resolve enum numbers without
     * reflection.
     */
    public static Internal.EnumLiteMap<OsType>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * A single stateless map instance that forwards each lookup to forNumber, so it inherits the
     * same null result for unknown numbers.
     */
    private static final Internal.EnumLiteMap<
        OsType> internalValueMap =
          new Internal.EnumLiteMap<OsType>() {
            public OsType findValueByNumber(int number) {
              return OsType.forNumber(number);
            }
          };

    /**
     * Finds the descriptor by ordinal, so it relies on the declaration order of the constants
     * matching the order of values in the enum descriptor.
     */
    public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      return getDescriptor().getValues().get(ordinal());
    }
    public final Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    /**
     * The enum is taken by position 0 in the file's enum list; reordering enums in the schema
     * without updating this index would bind the wrong descriptor.
     */
    public static final Descriptors.EnumDescriptor
        getDescriptor() {
      return CommonTrace.getDescriptor().getEnumTypes().get(0);
    }

    /**
     * Cached copy of values(), so valueOf(desc) does not clone the array on every call; it is
     * indexed by descriptor index.
     */
    private static final OsType[] VALUES = values();

    /**
     * Resolves a reflection value descriptor back to a constant; a descriptor from any other enum
     * type is rejected with IllegalArgumentException before indexing.
     */
    public static OsType valueOf(
        Descriptors.EnumValueDescriptor desc) {
      if (desc.getType() != getDescriptor()) {
        throw new IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      // An index of -1 marks a descriptor for a number the schema does not list, so it maps to
      // UNRECOGNIZED instead of indexing VALUES out of bounds.
      if (desc.getIndex() == -1) {
        return UNRECOGNIZED;
      }
      return VALUES[desc.getIndex()];
    }

    /**
     * The wire number fixed at construction; only getNumber reads it, and only after the
     * UNRECOGNIZED check.
     */
    private final int value;

    private OsType(int value) {
      this.value = value;
    }

    // @@protoc_insertion_point(enum_scope:com.solrotra.sdk.gm.track.protobuf.OsType)
  }

  /**
   * Protobuf enum {@code com.solrotra.sdk.gm.track.protobuf.YesOrNo}
   */
  public enum YesOrNo
      implements ProtocolMessageEnum {
    /**
     * <code>UNKONWN1 = 0;</code>
     */
    UNKONWN1(0),
    /**
     * <code>YES = 1;</code>
     */
    YES(1),
    /**
     * <code>NO = 2;</code>
     */
    NO(2),
    /**
     * Same sentinel role as in OsType: it stands for numbers outside 0 to 2, and getNumber refuses
     * it.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>UNKONWN1 = 0;</code>
     */
    public static final int UNKONWN1_VALUE = 0;
    /**
     * <code>YES = 1;</code>
     */
    public static final int YES_VALUE = 1;
    /**
     * <code>NO = 2;</code>
     */
    public static final int NO_VALUE = 2;


    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static YesOrNo valueOf(int value) {
      return forNumber(value);
    }

    /**
     * Accepts only 0, 1 and 2; every other number, for example 5 or -1, yields null.
     */
    public static YesOrNo forNumber(int value) {
      switch (value) {
        case 0: return UNKONWN1;
        case 1: return YES;
        case 2: return NO;
        default: return null;
      }
    }

    public static Internal.EnumLiteMap<YesOrNo>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final Internal.EnumLiteMap<
        YesOrNo> internalValueMap =
          new Internal.EnumLiteMap<YesOrNo>() {
            public YesOrNo findValueByNumber(int number) {
              return YesOrNo.forNumber(number);
            }
          };

    public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      return getDescriptor().getValues().get(ordinal());
    }
    public final Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    public static final Descriptors.EnumDescriptor
        getDescriptor() {
      // This enum sits at position 1 in the file's enum list, right after OsType at position 0.
      return CommonTrace.getDescriptor().getEnumTypes().get(1);
    }

    private static final YesOrNo[] VALUES = values();

    /**
     * Same two guards as OsType.valueOf(desc): a foreign descriptor type throws, and index -1
     * becomes UNRECOGNIZED.
     */
    public static YesOrNo valueOf(
        Descriptors.EnumValueDescriptor desc) {
      if (desc.getType() != getDescriptor()) {
        throw new IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      if (desc.getIndex() == -1) {
        return UNRECOGNIZED;
      }
      return VALUES[desc.getIndex()];
    }

    private final int value;

    private YesOrNo(int value) {
      this.value = value;
    }

    // @@protoc_insertion_point(enum_scope:com.solrotra.sdk.gm.track.protobuf.YesOrNo)
  }

  /**
   * Read-only view shared by CommonInfo and its Builder, so code that only reads fields can accept
   * either one. Each string field offers both a String getter and a UTF-8 bytes getter over the
   * same stored value.
   */
  public interface CommonInfoOrBuilder extends
      // @@protoc_insertion_point(interface_extends:com.solrotra.sdk.gm.track.protobuf.CommonInfo)
      MessageOrBuilder {

    /**
     * <pre>
     * 区服id
     * </pre>
     *
     * <code>string server_id = 1;</code>
     */
    String getServerId();
    /**
     * <pre>
     * 区服id
     * </pre>
     *
     * <code>string server_id = 1;</code>
     */
    ByteString
        getServerIdBytes();

    /**
     * <pre>
     * 区服名称
     * </pre>
     *
     * <code>string server_name = 2;</code>
     */
    String getServerName();
    /**
     * <pre>
     * 区服名称
     * </pre>
     *
     * <code>string server_name = 2;</code>
     */
    ByteString
        getServerNameBytes();

    /**
     * <pre>
     * 角色id
     * </pre>
     *
     * <code>string role_id = 3;</code>
     */
    String getRoleId();
    /**
     * <pre>
     * 角色id
     * </pre>
     *
     * <code>string role_id = 3;</code>
     */
    ByteString
        getRoleIdBytes();

    /**
     * <pre>
     * 角色名称
     * </pre>
     *
     * <code>string role_name = 4;</code>
     */
    String getRoleName();
    /**
     * <pre>
     * 角色名称
     * </pre>
     *
     * <code>string role_name = 4;</code>
     */
    ByteString
        getRoleNameBytes();

    /**
     * <pre>
     * 角色等级
     * </pre>
     *
     * <code>int32 role_level = 5;</code>
     */
    int getRoleLevel();

    /**
     * <pre>
     * openid
     * </pre>
     *
     * <code>string lorveren_openid = 6;</code>
     */
    String getLorverenOpenid();
    /**
     * <pre>
     * openid
     * </pre>
     *
     * <code>string lorveren_openid = 6;</code>
     */
    ByteString
        getLorverenOpenidBytes();

    /**
     * <pre>
     * 设备id
     * </pre>
     *
     * <code>string device_id = 7;</code>
     */
    String getDeviceId();
    /**
     * <pre>
     * 设备id
     * </pre>
     *
     * <code>string device_id = 7;</code>
     */
    ByteString
        getDeviceIdBytes();

    /**
     * <pre>
     * 品牌名称
     * </pre>
     *
     * <code>string device_brand = 8;</code>
     */
    String getDeviceBrand();
    /**
     * <pre>
     * 品牌名称
     * </pre>
     *
     * <code>string device_brand = 8;</code>
     */
    ByteString
        getDeviceBrandBytes();

    /**
     * <pre>
     * 机型名称
     * </pre>
     *
     * <code>string device_model = 9;</code>
     */
    String getDeviceModel();
    /**
     * <pre>
     * 机型名称
     * </pre>
     *
     * <code>string device_model = 9;</code>
     */
    ByteString
        getDeviceModelBytes();

    /**
     * <pre>
     * 内存大小
     * </pre>
     *
     * <code>int64 memtotal = 10;</code>
     */
    long getMemtotal();

    /**
     * <pre>
     * 温度
     * </pre>
     *
     * <code>int32 temperature = 11;</code>
     */
    int getTemperature();

    /**
     * <pre>
     * CPU架构
     * </pre>
     *
     * <code>string cpu_architecture = 12;</code>
     */
    String getCpuArchitecture();
    /**
     * <pre>
     * CPU架构
     * </pre>
     *
     * <code>string cpu_architecture = 12;</code>
     */
    ByteString
        getCpuArchitectureBytes();

    /**
     * <pre>
     * 手机类型  android /ios 
     * </pre>
     *
     * <code>.com.solrotra.sdk.gm.track.protobuf.OsType os = 13;</code>
     */
    int getOsValue();
    /**
     * <pre>
     * 手机类型  android /ios 
     * </pre>
     *
     * <code>.com.solrotra.sdk.gm.track.protobuf.OsType os = 13;</code>
     */
    OsType getOs();

    /**
     * <pre>
     * 操作系统 版本
     * </pre>
     *
     * <code>string os_ver = 14;</code>
     */
    String getOsVer();
    /**
     * <pre>
     * 操作系统 版本
     * </pre>
     *
     * <code>string os_ver = 14;</code>
     */
    ByteString
        getOsVerBytes();

    /**
     * <pre>
     * 应用版本
     * </pre>
     *
     * <code>string app_ver = 15;</code>
     */
    String getAppVer();
    /**
     * <pre>
     * 应用版本
     * </pre>
     *
     * <code>string app_ver = 15;</code>
     */
    ByteString
        getAppVerBytes();

    /**
     * <pre>
     * 包名
     * </pre>
     *
     * <code>string package_id = 16;</code>
     */
    String getPackageId();
    /**
     * <pre>
     * 包名
     * </pre>
     *
     * <code>string package_id = 16;</code>
     */
    ByteString
        getPackageIdBytes();

    /**
     * <pre>
     * 跟踪id
     * </pre>
     *
     * <code>string trace_id = 17;</code>
     */
    String getTraceId();
    /**
     * <pre>
     * 跟踪id
     * </pre>
     *
     * <code>string trace_id = 17;</code>
     */
    ByteString
        getTraceIdBytes();
  }
  /**
   * <pre>
   * 通用Info
   * </pre>
   *
   * Protobuf type {@code com.solrotra.sdk.gm.track.protobuf.CommonInfo}
   */
  public  static final class CommonInfo extends
      GeneratedMessageV3 implements
      // @@protoc_insertion_point(message_implements:com.solrotra.sdk.gm.track.protobuf.CommonInfo)
      CommonInfoOrBuilder {
  /**
   * Fixed serial version for this message; nothing in the class changes it between edits.
   */
  private static final long serialVersionUID = 0L;
    // Use CommonInfo.newBuilder() to construct.
    private CommonInfo(GeneratedMessageV3.Builder<?> builder) {
      // Builder path: the parent constructor takes builder-level state, and buildPartial then
      // copies each field value in separately.
      super(builder);
    }
    /**
     * Sets every field to its default: empty strings, zero numbers and os 0 (UNKONWN). Both
     * DEFAULT_INSTANCE and the parsing constructor start from this state.
     */
    private CommonInfo() {
      serverId_ = "";
      serverName_ = "";
      roleId_ = "";
      roleName_ = "";
      roleLevel_ = 0;
      lorverenOpenid_ = "";
      deviceId_ = "";
      deviceBrand_ = "";
      deviceModel_ = "";
      memtotal_ = 0L;
      temperature_ = 0;
      cpuArchitecture_ = "";
      os_ = 0;
      osVer_ = "";
      appVer_ = "";
      packageId_ = "";
      traceId_ = "";
    }

    /**
     * Always returns the empty default set, so fields skipped while parsing are not kept or
     * reported through this accessor.
     */
    @Override
    public final UnknownFieldSet
    getUnknownFields() {
      return UnknownFieldSet.getDefaultInstance();
    }
    /**
     * Parses one message from the stream, tag by tag, until end of input. When a tag repeats, the
     * later value overwrites the earlier one; for example, two server_id entries leave only the
     * second.
     */
    private CommonInfo(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Starting from the default constructor ensures that any field absent from the input keeps
      // its default instead of being null.
      this();
      try {
      boolean done = false;
      while (!done) {
        // Each tag packs field number and wire type as (number << 3) | type, so field 1 with
        // length-delimited type 2 arrives as 10.
        int tag = input.readTag();
        switch (tag) {
          // Tag 0 means the input is exhausted, which ends the loop normally.
          case 0:
            done = true;
            break;
          default: {
            // Tags that match no case are skipped; skipField returns false on an end-group tag,
            // which also stops parsing.
            if (!input.skipField(tag)) {
              done = true;
            }
            break;
          }
          // Tag 10 is field 1 (server_id) with wire type 2. readStringRequireUtf8 rejects bytes
          // that are not valid UTF-8 with an InvalidProtocolBufferException.
          case 10: {
            String s = input.readStringRequireUtf8();

            serverId_ = s;
            break;
          }
          case 18: {
            String s = input.readStringRequireUtf8();

            serverName_ = s;
            break;
          }
          case 26: {
            String s = input.readStringRequireUtf8();

            roleId_ = s;
            break;
          }
          case 34: {
            String s = input.readStringRequireUtf8();

            roleName_ = s;
            break;
          }
          // Tag 40 = (5 << 3) | 0: role_level as a varint. readInt32 keeps the low 32 bits of the
          // decoded value.
          case 40: {

            roleLevel_ = input.readInt32();
            break;
          }
          case 50: {
            String s = input.readStringRequireUtf8();

            lorverenOpenid_ = s;
            break;
          }
          case 58: {
            String s = input.readStringRequireUtf8();

            deviceId_ = s;
            break;
          }
          case 66: {
            String s = input.readStringRequireUtf8();

            deviceBrand_ = s;
            break;
          }
          case 74: {
            String s = input.readStringRequireUtf8();

            deviceModel_ = s;
            break;
          }
          // Tag 80 = (10 << 3) | 0: memtotal, read as a full 64-bit varint.
          case 80: {

            memtotal_ = input.readInt64();
            break;
          }
          // Tag 88 = (11 << 3) | 0: temperature; negative values arrive as ten-byte sign-extended
          // varints and decode back to the negative int.
          case 88: {

            temperature_ = input.readInt32();
            break;
          }
          case 98: {
            String s = input.readStringRequireUtf8();

            cpuArchitecture_ = s;
            break;
          }
          // Tag 104 = (13 << 3) | 0. The raw number is stored without checking it against OsType,
          // so a value such as 9 survives parsing and is written back unchanged by writeTo.
          case 104: {
            int rawValue = input.readEnum();

            os_ = rawValue;
            break;
          }
          case 114: {
            String s = input.readStringRequireUtf8();

            osVer_ = s;
            break;
          }
          case 122: {
            String s = input.readStringRequireUtf8();

            appVer_ = s;
            break;
          }
          // Tag 130 = (16 << 3) | 2 for package_id. Field numbers from 16 up need two-byte tags,
          // which the int tag holds without any special handling.
          case 130: {
            String s = input.readStringRequireUtf8();

            packageId_ = s;
            break;
          }
          // Tag 138 = (17 << 3) | 2: trace_id, the highest field number in this message.
          case 138: {
            String s = input.readStringRequireUtf8();

            traceId_ = s;
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // Attaches the partly filled instance to the exception, so Builder.mergeFrom can still merge
      // whatever fields were read before the failure.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // A plain I/O failure is wrapped into the protobuf exception type so callers handle one
      // type, and it also carries the partial message.
      throw new InvalidProtocolBufferException(
          e).setUnfinishedMessage(this);
    } finally {
      // Runs whether or not parsing succeeded, so even the unfinished message attached to an
      // exception is left in its final read-only state.
      makeExtensionsImmutable();
    }
  }
  /**
   * Returns the descriptor resolved in the outer static block; calling it forces that block to run
   * first.
   */
  public static final Descriptors.Descriptor
      getDescriptor() {
    return CommonTrace.internal_static_com_solrotra_sdk_gm_track_protobuf_CommonInfo_descriptor;
  }

  /**
   * ensureFieldAccessorsInitialized binds the reflection accessors to this class and its Builder
   * on first use; later calls return the already bound table.
   */
  public GeneratedMessageV3.FieldAccessorTable
      internalGetFieldAccessorTable() {
    return CommonTrace.internal_static_com_solrotra_sdk_gm_track_protobuf_CommonInfo_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            CommonInfo.class, CommonInfo.Builder.class);
  }

  /**
   * Wire field number for server_id; hashCode mixes it in, and writeTo uses the literal 1, which
   * must stay equal to it.
   */
  public static final int SERVER_ID_FIELD_NUMBER = 1;
  /**
   * Holds either a String or a ByteString. It is volatile so that a form cached by one thread's
   * getter is seen whole by others, even though the message is otherwise immutable.
   */
  private volatile Object serverId_;
  /**
   * <pre>
   * 区服id
   * </pre>
   *
   * <code>string server_id = 1;</code>
   */
  public String getServerId() {
    // Returns the cached String if present. Otherwise it decodes the stored bytes once and
    // replaces the field, so later calls skip decoding.
    Object ref = serverId_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = 
          (ByteString) ref;
      // toStringUtf8 replaces malformed sequences instead of throwing, but values set through this
      // class's paths were already checked as UTF-8.
      String s = bs.toStringUtf8();
      serverId_ = s;
      return s;
    }
  }
  /**
   * <pre>
   * 区服id
   * </pre>
   *
   * <code>string server_id = 1;</code>
   */
  public ByteString
      getServerIdBytes() {
    // Mirror of getServerId: encodes once and caches the ByteString. writeTo and getSerializedSize
    // call it, so serializing leaves the byte form cached.
    Object ref = serverId_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      // Overwriting the String with its byte form keeps the value equal and only changes its
      // representation; the next getServerId call decodes it back.
      serverId_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int SERVER_NAME_FIELD_NUMBER = 2;
  private volatile Object serverName_;
  /**
   * <pre>
   * 区服名称
   * </pre>
   *
   * <code>string server_name = 2;</code>
   */
  public String getServerName() {
    Object ref = serverName_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = 
          (ByteString) ref;
      String s = bs.toStringUtf8();
      serverName_ = s;
      return s;
    }
  }
  /**
   * <pre>
   * 区服名称
   * </pre>
   *
   * <code>string server_name = 2;</code>
   */
  public ByteString
      getServerNameBytes() {
    Object ref = serverName_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      serverName_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int ROLE_ID_FIELD_NUMBER = 3;
  private volatile Object roleId_;
  /**
   * <pre>
   * 角色id
   * </pre>
   *
   * <code>string role_id = 3;</code>
   */
  public String getRoleId() {
    Object ref = roleId_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = 
          (ByteString) ref;
      String s = bs.toStringUtf8();
      roleId_ = s;
      return s;
    }
  }
  /**
   * <pre>
   * 角色id
   * </pre>
   *
   * <code>string role_id = 3;</code>
   */
  public ByteString
      getRoleIdBytes() {
    Object ref = roleId_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      roleId_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int ROLE_NAME_FIELD_NUMBER = 4;
  private volatile Object roleName_;
  /**
   * <pre>
   * 角色名称
   * </pre>
   *
   * <code>string role_name = 4;</code>
   */
  public String getRoleName() {
    Object ref = roleName_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = 
          (ByteString) ref;
      String s = bs.toStringUtf8();
      roleName_ = s;
      return s;
    }
  }
  /**
   * <pre>
   * 角色名称
   * </pre>
   *
   * <code>string role_name = 4;</code>
   */
  public ByteString
      getRoleNameBytes() {
    Object ref = roleName_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      roleName_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  /**
   * Field 5; the literal 5 in writeTo and getSerializedSize must agree with this constant.
   */
  public static final int ROLE_LEVEL_FIELD_NUMBER = 5;
  /**
   * Plain int because numbers need no lazy conversion; 0 doubles as the unset value and is never
   * written.
   */
  private int roleLevel_;
  /**
   * <pre>
   * 角色等级
   * </pre>
   *
   * <code>int32 role_level = 5;</code>
   */
  public int getRoleLevel() {
    return roleLevel_;
  }

  public static final int LORVEREN_OPENID_FIELD_NUMBER = 6;
  private volatile Object lorverenOpenid_;
  /**
   * <pre>
   * openid
   * </pre>
   *
   * <code>string lorveren_openid = 6;</code>
   */
  public String getLorverenOpenid() {
    Object ref = lorverenOpenid_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = 
          (ByteString) ref;
      String s = bs.toStringUtf8();
      lorverenOpenid_ = s;
      return s;
    }
  }
  /**
   * <pre>
   * openid
   * </pre>
   *
   * <code>string lorveren_openid = 6;</code>
   */
  public ByteString
      getLorverenOpenidBytes() {
    Object ref = lorverenOpenid_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      lorverenOpenid_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int DEVICE_ID_FIELD_NUMBER = 7;
  private volatile Object deviceId_;
  /**
   * <pre>
   * 设备id
   * </pre>
   *
   * <code>string device_id = 7;</code>
   */
  public String getDeviceId() {
    Object ref = deviceId_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = 
          (ByteString) ref;
      String s = bs.toStringUtf8();
      deviceId_ = s;
      return s;
    }
  }
  /**
   * <pre>
   * 设备id
   * </pre>
   *
   * <code>string device_id = 7;</code>
   */
  public ByteString
      getDeviceIdBytes() {
    Object ref = deviceId_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      deviceId_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int DEVICE_BRAND_FIELD_NUMBER = 8;
  private volatile Object deviceBrand_;
  /**
   * <pre>
   * 品牌名称
   * </pre>
   *
   * <code>string device_brand = 8;</code>
   */
  public String getDeviceBrand() {
    Object ref = deviceBrand_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = 
          (ByteString) ref;
      String s = bs.toStringUtf8();
      deviceBrand_ = s;
      return s;
    }
  }
  /**
   * <pre>
   * 品牌名称
   * </pre>
   *
   * <code>string device_brand = 8;</code>
   */
  public ByteString
      getDeviceBrandBytes() {
    Object ref = deviceBrand_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      deviceBrand_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int DEVICE_MODEL_FIELD_NUMBER = 9;
  private volatile Object deviceModel_;
  /**
   * <pre>
   * 机型名称
   * </pre>
   *
   * <code>string device_model = 9;</code>
   */
  public String getDeviceModel() {
    Object ref = deviceModel_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = 
          (ByteString) ref;
      String s = bs.toStringUtf8();
      deviceModel_ = s;
      return s;
    }
  }
  /**
   * <pre>
   * 机型名称
   * </pre>
   *
   * <code>string device_model = 9;</code>
   */
  public ByteString
      getDeviceModelBytes() {
    Object ref = deviceModel_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      deviceModel_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int MEMTOTAL_FIELD_NUMBER = 10;
  /**
   * Signed 64-bit; 0L is both the default and the skipped value during writing.
   */
  private long memtotal_;
  /**
   * <pre>
   * 内存大小
   * </pre>
   *
   * <code>int64 memtotal = 10;</code>
   */
  public long getMemtotal() {
    return memtotal_;
  }

  /**
   * Field 11. Negative temperatures are allowed and cost ten bytes of varint on the wire.
   */
  public static final int TEMPERATURE_FIELD_NUMBER = 11;
  private int temperature_;
  /**
   * <pre>
   * 温度
   * </pre>
   *
   * <code>int32 temperature = 11;</code>
   */
  public int getTemperature() {
    return temperature_;
  }

  public static final int CPU_ARCHITECTURE_FIELD_NUMBER = 12;
  private volatile Object cpuArchitecture_;
  /**
   * <pre>
   * CPU架构
   * </pre>
   *
   * <code>string cpu_architecture = 12;</code>
   */
  public String getCpuArchitecture() {
    Object ref = cpuArchitecture_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = 
          (ByteString) ref;
      String s = bs.toStringUtf8();
      cpuArchitecture_ = s;
      return s;
    }
  }
  /**
   * <pre>
   * CPU架构
   * </pre>
   *
   * <code>string cpu_architecture = 12;</code>
   */
  public ByteString
      getCpuArchitectureBytes() {
    Object ref = cpuArchitecture_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      cpuArchitecture_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int OS_FIELD_NUMBER = 13;
  /**
   * Raw enum number rather than an OsType, so numbers unknown to OsType survive parsing, equality
   * and re-serialization.
   */
  private int os_;
  /**
   * <pre>
   * 手机类型  android /ios 
   * </pre>
   *
   * <code>.com.solrotra.sdk.gm.track.protobuf.OsType os = 13;</code>
   */
  public int getOsValue() {
    // Returns the raw stored number, including values that getOs would report as UNRECOGNIZED.
    return os_;
  }
  /**
   * <pre>
   * 手机类型  android /ios 
   * </pre>
   *
   * <code>.com.solrotra.sdk.gm.track.protobuf.OsType os = 13;</code>
   */
  public OsType getOs() {
    // Goes through the deprecated valueOf, which is forNumber. With os_ = 7 the lookup gives null
    // and this returns UNRECOGNIZED, while getOsValue still gives 7.
    OsType result = OsType.valueOf(os_);
    return result == null ? OsType.UNRECOGNIZED : result;
  }

  public static final int OS_VER_FIELD_NUMBER = 14;
  private volatile Object osVer_;
  /**
   * <pre>
   * 操作系统 版本
   * </pre>
   *
   * <code>string os_ver = 14;</code>
   */
  public String getOsVer() {
    Object ref = osVer_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = 
          (ByteString) ref;
      String s = bs.toStringUtf8();
      osVer_ = s;
      return s;
    }
  }
  /**
   * <pre>
   * 操作系统 版本
   * </pre>
   *
   * <code>string os_ver = 14;</code>
   */
  public ByteString
      getOsVerBytes() {
    Object ref = osVer_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      osVer_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int APP_VER_FIELD_NUMBER = 15;
  private volatile Object appVer_;
  /**
   * <pre>
   * 应用版本
   * </pre>
   *
   * <code>string app_ver = 15;</code>
   */
  public String getAppVer() {
    Object ref = appVer_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = 
          (ByteString) ref;
      String s = bs.toStringUtf8();
      appVer_ = s;
      return s;
    }
  }
  /**
   * <pre>
   * 应用版本
   * </pre>
   *
   * <code>string app_ver = 15;</code>
   */
  public ByteString
      getAppVerBytes() {
    Object ref = appVer_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      appVer_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int PACKAGE_ID_FIELD_NUMBER = 16;
  private volatile Object packageId_;
  /**
   * <pre>
   * 包名
   * </pre>
   *
   * <code>string package_id = 16;</code>
   */
  public String getPackageId() {
    Object ref = packageId_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = 
          (ByteString) ref;
      String s = bs.toStringUtf8();
      packageId_ = s;
      return s;
    }
  }
  /**
   * <pre>
   * 包名
   * </pre>
   *
   * <code>string package_id = 16;</code>
   */
  public ByteString
      getPackageIdBytes() {
    Object ref = packageId_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      packageId_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  /**
   * Field 17, the last one; its literal 17 in the write and size code must match.
   */
  public static final int TRACE_ID_FIELD_NUMBER = 17;
  private volatile Object traceId_;
  /**
   * <pre>
   * 跟踪id
   * </pre>
   *
   * <code>string trace_id = 17;</code>
   */
  public String getTraceId() {
    Object ref = traceId_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = 
          (ByteString) ref;
      String s = bs.toStringUtf8();
      traceId_ = s;
      return s;
    }
  }
  /**
   * <pre>
   * 跟踪id
   * </pre>
   *
   * <code>string trace_id = 17;</code>
   */
  public ByteString
      getTraceIdBytes() {
    Object ref = traceId_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      traceId_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  /**
   * Tri-state cache: -1 not yet checked, 1 known valid, 0 known invalid. There are no required
   * fields, so the check only ever stores 1.
   */
  private byte memoizedIsInitialized = -1;
  /**
   * The first call falls through to mark the message valid; later calls return from the cache.
   */
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // Nothing is checked before this, since no field is required, so every instance counts as
    // initialized.
    memoizedIsInitialized = 1;
    return true;
  }

  /**
   * Writes fields in ascending number order and omits each one that equals its default. An
   * all-default message therefore writes zero bytes.
   */
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // Emptiness is tested on the byte form, which also caches it. writeString accepts the raw
    // field whether it currently holds a String or a ByteString.
    if (!getServerIdBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 1, serverId_);
    }
    if (!getServerNameBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 2, serverName_);
    }
    if (!getRoleIdBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 3, roleId_);
    }
    if (!getRoleNameBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 4, roleName_);
    }
    // Zero is skipped, so a role level of 0 and an unset one serialize identically and cannot be
    // told apart after parsing.
    if (roleLevel_ != 0) {
      output.writeInt32(5, roleLevel_);
    }
    if (!getLorverenOpenidBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 6, lorverenOpenid_);
    }
    if (!getDeviceIdBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 7, deviceId_);
    }
    if (!getDeviceBrandBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 8, deviceBrand_);
    }
    if (!getDeviceModelBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 9, deviceModel_);
    }
    if (memtotal_ != 0L) {
      output.writeInt64(10, memtotal_);
    }
    if (temperature_ != 0) {
      output.writeInt32(11, temperature_);
    }
    if (!getCpuArchitectureBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 12, cpuArchitecture_);
    }
    // UNKONWN has number 0, so this skips only the default. Unrecognized raw numbers such as 9 are
    // still written.
    if (os_ != OsType.UNKONWN.getNumber()) {
      output.writeEnum(13, os_);
    }
    if (!getOsVerBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 14, osVer_);
    }
    if (!getAppVerBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 15, appVer_);
    }
    if (!getPackageIdBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 16, packageId_);
    }
    if (!getTraceIdBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 17, traceId_);
    }
  }

  /**
   * Must test exactly the same conditions as writeTo, or the computed size would disagree with the
   * bytes actually written. The result is cached because the message is immutable.
   */
  public int getSerializedSize() {
    int size = memoizedSize;
    // memoizedSize stays -1 until the first computation; after that this returns at once.
    if (size != -1) return size;

    size = 0;
    if (!getServerIdBytes().isEmpty()) {
      // A string costs tag, length varint and bytes: server_id "abc" adds 1 + 1 + 3 = 5.
      size += GeneratedMessageV3.computeStringSize(1, serverId_);
    }
    if (!getServerNameBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(2, serverName_);
    }
    if (!getRoleIdBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(3, roleId_);
    }
    if (!getRoleNameBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(4, roleName_);
    }
    if (roleLevel_ != 0) {
      // A negative int32 is sign-extended to ten varint bytes: role_level -1 adds 1 tag byte + 10
      // = 11, while 5 adds only 2.
      size += CodedOutputStream
        .computeInt32Size(5, roleLevel_);
    }
    if (!getLorverenOpenidBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(6, lorverenOpenid_);
    }
    if (!getDeviceIdBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(7, deviceId_);
    }
    if (!getDeviceBrandBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(8, deviceBrand_);
    }
    if (!getDeviceModelBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(9, deviceModel_);
    }
    if (memtotal_ != 0L) {
      size += CodedOutputStream
        .computeInt64Size(10, memtotal_);
    }
    if (temperature_ != 0) {
      size += CodedOutputStream
        .computeInt32Size(11, temperature_);
    }
    if (!getCpuArchitectureBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(12, cpuArchitecture_);
    }
    // Same default test as writeTo; an enum number is sized like an int32 varint, so os 2 adds 2
    // bytes.
    if (os_ != OsType.UNKONWN.getNumber()) {
      size += CodedOutputStream
        .computeEnumSize(13, os_);
    }
    if (!getOsVerBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(14, osVer_);
    }
    if (!getAppVerBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(15, appVer_);
    }
    if (!getPackageIdBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(16, packageId_);
    }
    if (!getTraceIdBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(17, traceId_);
    }
    // Caching is sound only because no method changes fields after construction, apart from
    // switching the form of string values.
    memoizedSize = size;
    return size;
  }

  /**
   * Compares every field's value in field order. String fields compare decoded text, so a String
   * form and a ByteString form of the same text are equal.
   */
  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
     return true;
    }
    // A non-CommonInfo argument goes to the inherited comparison rather than returning false
    // directly.
    if (!(obj instanceof CommonInfo)) {
      return super.equals(obj);
    }
    CommonInfo other = (CommonInfo) obj;

    boolean result = true;
    result = result && getServerId()
        .equals(other.getServerId());
    result = result && getServerName()
        .equals(other.getServerName());
    result = result && getRoleId()
        .equals(other.getRoleId());
    result = result && getRoleName()
        .equals(other.getRoleName());
    result = result && (getRoleLevel()
        == other.getRoleLevel());
    result = result && getLorverenOpenid()
        .equals(other.getLorverenOpenid());
    result = result && getDeviceId()
        .equals(other.getDeviceId());
    result = result && getDeviceBrand()
        .equals(other.getDeviceBrand());
    result = result && getDeviceModel()
        .equals(other.getDeviceModel());
    result = result && (getMemtotal()
        == other.getMemtotal());
    result = result && (getTemperature()
        == other.getTemperature());
    result = result && getCpuArchitecture()
        .equals(other.getCpuArchitecture());
    // Raw numbers are compared, so two messages with different unrecognized os values are unequal
    // even though both getOs calls give UNRECOGNIZED.
    result = result && os_ == other.os_;
    result = result && getOsVer()
        .equals(other.getOsVer());
    result = result && getAppVer()
        .equals(other.getAppVer());
    result = result && getPackageId()
        .equals(other.getPackageId());
    result = result && getTraceId()
        .equals(other.getTraceId());
    return result;
  }

  /**
   * Cached after the first call. Each field adds its number times 37 and then its value times 53,
   * so equal values in different fields hash differently.
   */
  @Override
  public int hashCode() {
    // Zero means not yet computed; a message whose real hash happens to be 0 is recomputed on
    // every call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Seeds the hash with 41 and folds in the descriptor's hash, so messages of different types
    // with identical field values still tend to differ.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + SERVER_ID_FIELD_NUMBER;
    hash = (53 * hash) + getServerId().hashCode();
    hash = (37 * hash) + SERVER_NAME_FIELD_NUMBER;
    hash = (53 * hash) + getServerName().hashCode();
    hash = (37 * hash) + ROLE_ID_FIELD_NUMBER;
    hash = (53 * hash) + getRoleId().hashCode();
    hash = (37 * hash) + ROLE_NAME_FIELD_NUMBER;
    hash = (53 * hash) + getRoleName().hashCode();
    hash = (37 * hash) + ROLE_LEVEL_FIELD_NUMBER;
    hash = (53 * hash) + getRoleLevel();
    hash = (37 * hash) + LORVEREN_OPENID_FIELD_NUMBER;
    hash = (53 * hash) + getLorverenOpenid().hashCode();
    hash = (37 * hash) + DEVICE_ID_FIELD_NUMBER;
    hash = (53 * hash) + getDeviceId().hashCode();
    hash = (37 * hash) + DEVICE_BRAND_FIELD_NUMBER;
    hash = (53 * hash) + getDeviceBrand().hashCode();
    hash = (37 * hash) + DEVICE_MODEL_FIELD_NUMBER;
    hash = (53 * hash) + getDeviceModel().hashCode();
    hash = (37 * hash) + MEMTOTAL_FIELD_NUMBER;
    // hashLong folds the high and low 32 bits of memtotal together, so both halves affect the
    // hash.
    hash = (53 * hash) + Internal.hashLong(
        getMemtotal());
    hash = (37 * hash) + TEMPERATURE_FIELD_NUMBER;
    hash = (53 * hash) + getTemperature();
    hash = (37 * hash) + CPU_ARCHITECTURE_FIELD_NUMBER;
    hash = (53 * hash) + getCpuArchitecture().hashCode();
    hash = (37 * hash) + OS_FIELD_NUMBER;
    hash = (53 * hash) + os_;
    hash = (37 * hash) + OS_VER_FIELD_NUMBER;
    hash = (53 * hash) + getOsVer().hashCode();
    hash = (37 * hash) + APP_VER_FIELD_NUMBER;
    hash = (53 * hash) + getAppVer().hashCode();
    hash = (37 * hash) + PACKAGE_ID_FIELD_NUMBER;
    hash = (53 * hash) + getPackageId().hashCode();
    hash = (37 * hash) + TRACE_ID_FIELD_NUMBER;
    hash = (53 * hash) + getTraceId().hashCode();
    // The inherited unknownFields set goes in last, multiplied by 29.
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * Each parseFrom overload delegates to PARSER, which runs the tag loop constructor and throws if
   * the input is malformed.
   */
  public static CommonInfo parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static CommonInfo parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static CommonInfo parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static CommonInfo parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  /**
   * The stream variants use parseWithIOException so a real I/O error reaches the caller as
   * IOException rather than the protobuf exception.
   */
  public static CommonInfo parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static CommonInfo parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix first and then exactly that many bytes, so several messages can
   * follow one another on one stream.
   */
  public static CommonInfo parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static CommonInfo parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Takes an already positioned coded stream and reads to its end or limit, so the caller controls
   * where the message stops.
   */
  public static CommonInfo parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static CommonInfo parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  public Builder newBuilderForType() { return newBuilder(); }
  /**
   * Starts from the default instance, whose toBuilder returns a plain new Builder with all fields
   * at their defaults.
   */
  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  /**
   * Seeds a fresh builder with the prototype's non-default fields through mergeFrom;
   * default-valued fields of the prototype are not copied.
   */
  public static Builder newBuilder(CommonInfo prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  /**
   * The default instance needs no merge; any other instance is copied into a new builder via
   * mergeFrom.
   */
  public Builder toBuilder() {
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  /**
   * Used when this message is nested in another builder; the parent is told of changes through
   * onChanged.
   */
  @Override
  public Builder newBuilderForType(
      BuilderParent parent) {
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * <pre>
   * 通用Info
   * </pre>
   *
   * Protobuf type {@code com.solrotra.sdk.gm.track.protobuf.CommonInfo}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:com.solrotra.sdk.gm.track.protobuf.CommonInfo)
      CommonInfoOrBuilder {
    /**
     * Same descriptor as the message's, resolved through the outer class.
     */
    public static final Descriptors.Descriptor
        getDescriptor() {
      return CommonTrace.internal_static_com_solrotra_sdk_gm_track_protobuf_CommonInfo_descriptor;
    }

    public GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
      return CommonTrace.internal_static_com_solrotra_sdk_gm_track_protobuf_CommonInfo_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              CommonInfo.class, CommonInfo.Builder.class);
    }

    // Construct using CommonInfo.newBuilder()
    private Builder() {
      // No-argument path taken by newBuilder and toBuilder; it has no parent to notify.
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      // Registers the parent so the inherited onChanged can mark it dirty when this builder
      // changes.
      super(parent);
      maybeForceBuilderInitialization();
    }
    /**
     * This message has only scalar, string and enum fields, so there are no nested field builders
     * and the check triggers nothing.
     */
    private void maybeForceBuilderInitialization() {
      if (GeneratedMessageV3.alwaysUseFieldBuilders) {
      }
    }
    /**
     * Resets every field to the same defaults the message's no-argument constructor uses, after
     * the inherited clear.
     */
    public Builder clear() {
      // The inherited clear runs first so that builder-level state is reset before the fields.
      super.clear();
      serverId_ = "";

      serverName_ = "";

      roleId_ = "";

      roleName_ = "";

      roleLevel_ = 0;

      lorverenOpenid_ = "";

      deviceId_ = "";

      deviceBrand_ = "";

      deviceModel_ = "";

      memtotal_ = 0L;

      temperature_ = 0;

      cpuArchitecture_ = "";

      os_ = 0;

      osVer_ = "";

      appVer_ = "";

      packageId_ = "";

      traceId_ = "";

      return this;
    }

    public Descriptors.Descriptor
        getDescriptorForType() {
      return CommonTrace.internal_static_com_solrotra_sdk_gm_track_protobuf_CommonInfo_descriptor;
    }

    /**
     * Returns the shared all-defaults instance, which serves as the comparison baseline in
     * mergeFrom and the clear methods.
     */
    public CommonInfo getDefaultInstanceForType() {
      return CommonInfo.getDefaultInstance();
    }

    /**
     * The check against uninitialized results is kept, but CommonInfo.isInitialized always returns
     * true, so this returns the same object buildPartial makes.
     */
    public CommonInfo build() {
      CommonInfo result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    /**
     * Copies each field's current reference into a new message; string fields carry over whichever
     * String or ByteString form they hold.
     */
    public CommonInfo buildPartial() {
      // The builder constructor runs first so inherited state is set before fields are filled in.
      CommonInfo result = new CommonInfo(this);
      result.serverId_ = serverId_;
      result.serverName_ = serverName_;
      result.roleId_ = roleId_;
      result.roleName_ = roleName_;
      result.roleLevel_ = roleLevel_;
      result.lorverenOpenid_ = lorverenOpenid_;
      result.deviceId_ = deviceId_;
      result.deviceBrand_ = deviceBrand_;
      result.deviceModel_ = deviceModel_;
      result.memtotal_ = memtotal_;
      result.temperature_ = temperature_;
      result.cpuArchitecture_ = cpuArchitecture_;
      result.os_ = os_;
      result.osVer_ = osVer_;
      result.appVer_ = appVer_;
      result.packageId_ = packageId_;
      result.traceId_ = traceId_;
      // onBuilt lets the library clear the builder's pending change notice after a message has
      // been produced.
      onBuilt();
      return result;
    }

    /**
     * Delegates to the inherited clone, which copies this builder's state into a new builder.
     */
    public Builder clone() {
      return super.clone();
    }
    /**
     * Reflection path: the inherited implementation finds the matching accessor in the table built
     * from the camel-case names.
     */
    public Builder setField(
        Descriptors.FieldDescriptor field,
        Object value) {
      return super.setField(field, value);
    }
    public Builder clearField(
        Descriptors.FieldDescriptor field) {
      return super.clearField(field);
    }
    public Builder clearOneof(
        Descriptors.OneofDescriptor oneof) {
      return super.clearOneof(oneof);
    }
    public Builder setRepeatedField(
        Descriptors.FieldDescriptor field,
        int index, Object value) {
      return super.setRepeatedField(field, index, value);
    }
    public Builder addRepeatedField(
        Descriptors.FieldDescriptor field,
        Object value) {
      return super.addRepeatedField(field, value);
    }
    /**
     * A CommonInfo argument takes the typed fast path below; any other message goes through the
     * inherited reflective merge.
     */
    public Builder mergeFrom(Message other) {
      if (other instanceof CommonInfo) {
        return mergeFrom((CommonInfo)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    /**
     * Proto3-style merge: only non-default fields of other overwrite this builder, so an empty
     * string or a zero in other never clears a value already set here.
     */
    public Builder mergeFrom(CommonInfo other) {
      // Merging the default instance changes nothing, so this returns before the trailing
      // onChanged.
      if (other == CommonInfo.getDefaultInstance()) return this;
      // Tests the decoded String, but the raw field object is then shared as is, whichever form it
      // holds.
      if (!other.getServerId().isEmpty()) {
        serverId_ = other.serverId_;
        onChanged();
      }
      if (!other.getServerName().isEmpty()) {
        serverName_ = other.serverName_;
        onChanged();
      }
      if (!other.getRoleId().isEmpty()) {
        roleId_ = other.roleId_;
        onChanged();
      }
      if (!other.getRoleName().isEmpty()) {
        roleName_ = other.roleName_;
        onChanged();
      }
      // Goes through the setter, which assigns and calls onChanged.
      if (other.getRoleLevel() != 0) {
        setRoleLevel(other.getRoleLevel());
      }
      if (!other.getLorverenOpenid().isEmpty()) {
        lorverenOpenid_ = other.lorverenOpenid_;
        onChanged();
      }
      if (!other.getDeviceId().isEmpty()) {
        deviceId_ = other.deviceId_;
        onChanged();
      }
      if (!other.getDeviceBrand().isEmpty()) {
        deviceBrand_ = other.deviceBrand_;
        onChanged();
      }
      if (!other.getDeviceModel().isEmpty()) {
        deviceModel_ = other.deviceModel_;
        onChanged();
      }
      if (other.getMemtotal() != 0L) {
        setMemtotal(other.getMemtotal());
      }
      if (other.getTemperature() != 0) {
        setTemperature(other.getTemperature());
      }
      if (!other.getCpuArchitecture().isEmpty()) {
        cpuArchitecture_ = other.cpuArchitecture_;
        onChanged();
      }
      // Compares the raw number, so an unrecognized os value such as 9 is still copied over.
      if (other.os_ != 0) {
        setOsValue(other.getOsValue());
      }
      if (!other.getOsVer().isEmpty()) {
        osVer_ = other.osVer_;
        onChanged();
      }
      if (!other.getAppVer().isEmpty()) {
        appVer_ = other.appVer_;
        onChanged();
      }
      if (!other.getPackageId().isEmpty()) {
        packageId_ = other.packageId_;
        onChanged();
      }
      if (!other.getTraceId().isEmpty()) {
        traceId_ = other.traceId_;
        onChanged();
      }
      // Called once more even if every field was skipped, so any merge of a non-default message
      // notifies the parent.
      onChanged();
      return this;
    }

    /**
     * The builder has no required fields, so it always reports itself ready to build.
     */
    public final boolean isInitialized() {
      return true;
    }

    /**
     * Parses from the stream and merges the result into this builder; fields present in the input
     * overwrite current values.
     */
    public Builder mergeFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      CommonInfo parsedMessage = null;
      try {
        // parsePartialFrom skips any initialization check, which never fails for this message
        // anyway.
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        // On a parse error, the fields read so far are recovered from the exception before it is
        // rethrown as the underlying IOException when there is one.
        parsedMessage = (CommonInfo) e.getUnfinishedMessage();
        throw e.unwrapIOException();
      } finally {
        // The merge runs in finally, so a failed parse still leaves its partial fields applied to
        // this builder.
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

    /**
     * Not volatile, unlike the message copy, and it starts as an empty String; it may later hold a
     * ByteString after setServerIdBytes or a merge.
     */
    private Object serverId_ = "";
    /**
     * <pre>
     * 区服id
     * </pre>
     *
     * <code>string server_id = 1;</code>
     */
    public String getServerId() {
      // Same lazy decode-and-cache scheme as the message getter, with the branches in reverse
      // order.
      Object ref = serverId_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        serverId_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <pre>
     * 区服id
     * </pre>
     *
     * <code>string server_id = 1;</code>
     */
    public ByteString
        getServerIdBytes() {
      Object ref = serverId_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8((String) ref);
        serverId_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <pre>
     * 区服id
     * </pre>
     *
     * <code>string server_id = 1;</code>
     */
    public Builder setServerId(
        String value) {
      // Null is rejected at once; the empty string is the only way to express "unset".
      if (value == null) {
    throw new NullPointerException();
  }
  
      serverId_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 区服id
     * </pre>
     *
     * <code>string server_id = 1;</code>
     */
    public Builder clearServerId() {
      
      // Resets to the default instance's value, which is the empty string.
      serverId_ = getDefaultInstance().getServerId();
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 区服id
     * </pre>
     *
     * <code>string server_id = 1;</code>
     */
    public Builder setServerIdBytes(
        ByteString value) {
      // Byte-form setter: it stores the ByteString directly after validating it, so a later getter
      // decodes it.
      if (value == null) {
    throw new NullPointerException();
  }
  // Rejects bytes that are not valid UTF-8 with an IllegalArgumentException before they are
  // stored, matching what the parser enforces with readStringRequireUtf8.
  checkByteStringIsUtf8(value);
      
      serverId_ = value;
      onChanged();
      return this;
    }

    private Object serverName_ = "";
    /**
     * <pre>
     * 区服名称
     * </pre>
     *
     * <code>string server_name = 2;</code>
     */
    public String getServerName() {
      Object ref = serverName_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        serverName_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <pre>
     * 区服名称
     * </pre>
     *
     * <code>string server_name = 2;</code>
     */
    public ByteString
        getServerNameBytes() {
      Object ref = serverName_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8((String) ref);
        serverName_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <pre>
     * 区服名称
     * </pre>
     *
     * <code>string server_name = 2;</code>
     */
    public Builder setServerName(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      serverName_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 区服名称
     * </pre>
     *
     * <code>string server_name = 2;</code>
     */
    public Builder clearServerName() {
      
      serverName_ = getDefaultInstance().getServerName();
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 区服名称
     * </pre>
     *
     * <code>string server_name = 2;</code>
     */
    public Builder setServerNameBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      
      serverName_ = value;
      onChanged();
      return this;
    }

    private Object roleId_ = "";
    /**
     * <pre>
     * 角色id
     * </pre>
     *
     * <code>string role_id = 3;</code>
     */
    public String getRoleId() {
      Object ref = roleId_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        roleId_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <pre>
     * 角色id
     * </pre>
     *
     * <code>string role_id = 3;</code>
     */
    public ByteString
        getRoleIdBytes() {
      Object ref = roleId_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8((String) ref);
        roleId_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <pre>
     * 角色id
     * </pre>
     *
     * <code>string role_id = 3;</code>
     */
    public Builder setRoleId(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      roleId_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 角色id
     * </pre>
     *
     * <code>string role_id = 3;</code>
     */
    public Builder clearRoleId() {
      
      roleId_ = getDefaultInstance().getRoleId();
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 角色id
     * </pre>
     *
     * <code>string role_id = 3;</code>
     */
    public Builder setRoleIdBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      
      roleId_ = value;
      onChanged();
      return this;
    }

    private Object roleName_ = "";
    /**
     * <pre>
     * 角色名称
     * </pre>
     *
     * <code>string role_name = 4;</code>
     */
    public String getRoleName() {
      Object ref = roleName_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        roleName_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <pre>
     * 角色名称
     * </pre>
     *
     * <code>string role_name = 4;</code>
     */
    public ByteString
        getRoleNameBytes() {
      Object ref = roleName_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8((String) ref);
        roleName_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <pre>
     * 角色名称
     * </pre>
     *
     * <code>string role_name = 4;</code>
     */
    public Builder setRoleName(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      roleName_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 角色名称
     * </pre>
     *
     * <code>string role_name = 4;</code>
     */
    public Builder clearRoleName() {
      
      roleName_ = getDefaultInstance().getRoleName();
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 角色名称
     * </pre>
     *
     * <code>string role_name = 4;</code>
     */
    public Builder setRoleNameBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      
      roleName_ = value;
      onChanged();
      return this;
    }

    /**
     * Builder's copy of role_level, starting at 0 like the message default.
     */
    private int roleLevel_ ;
    /**
     * <pre>
     * 角色等级
     * </pre>
     *
     * <code>int32 role_level = 5;</code>
     */
    public int getRoleLevel() {
      return roleLevel_;
    }
    /**
     * <pre>
     * 角色等级
     * </pre>
     *
     * <code>int32 role_level = 5;</code>
     */
    public Builder setRoleLevel(int value) {
      
      // No range check: any int is accepted, and setting 0 has the same wire effect as
      // clearRoleLevel because zero is never written.
      roleLevel_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 角色等级
     * </pre>
     *
     * <code>int32 role_level = 5;</code>
     */
    public Builder clearRoleLevel() {
      
      roleLevel_ = 0;
      onChanged();
      return this;
    }

    private Object lorverenOpenid_ = "";
    /**
     * <pre>
     * openid
     * </pre>
     *
     * <code>string lorveren_openid = 6;</code>
     */
    public String getLorverenOpenid() {
      Object ref = lorverenOpenid_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        lorverenOpenid_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <pre>
     * openid
     * </pre>
     *
     * <code>string lorveren_openid = 6;</code>
     */
    public ByteString
        getLorverenOpenidBytes() {
      Object ref = lorverenOpenid_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8((String) ref);
        lorverenOpenid_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <pre>
     * openid
     * </pre>
     *
     * <code>string lorveren_openid = 6;</code>
     */
    public Builder setLorverenOpenid(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      lorverenOpenid_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * openid
     * </pre>
     *
     * <code>string lorveren_openid = 6;</code>
     */
    public Builder clearLorverenOpenid() {
      
      lorverenOpenid_ = getDefaultInstance().getLorverenOpenid();
      onChanged();
      return this;
    }
    /**
     * <pre>
     * openid
     * </pre>
     *
     * <code>string lorveren_openid = 6;</code>
     */
    public Builder setLorverenOpenidBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      
      lorverenOpenid_ = value;
      onChanged();
      return this;
    }

    private Object deviceId_ = "";
    /**
     * <pre>
     * 设备id
     * </pre>
     *
     * <code>string device_id = 7;</code>
     */
    public String getDeviceId() {
      Object ref = deviceId_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        deviceId_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <pre>
     * 设备id
     * </pre>
     *
     * <code>string device_id = 7;</code>
     */
    public ByteString
        getDeviceIdBytes() {
      Object ref = deviceId_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8((String) ref);
        deviceId_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <pre>
     * 设备id
     * </pre>
     *
     * <code>string device_id = 7;</code>
     */
    public Builder setDeviceId(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      deviceId_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 设备id
     * </pre>
     *
     * <code>string device_id = 7;</code>
     */
    public Builder clearDeviceId() {
      
      deviceId_ = getDefaultInstance().getDeviceId();
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 设备id
     * </pre>
     *
     * <code>string device_id = 7;</code>
     */
    public Builder setDeviceIdBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      
      deviceId_ = value;
      onChanged();
      return this;
    }

    private Object deviceBrand_ = "";
    /**
     * <pre>
     * 品牌名称
     * </pre>
     *
     * <code>string device_brand = 8;</code>
     */
    public String getDeviceBrand() {
      Object ref = deviceBrand_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        deviceBrand_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <pre>
     * 品牌名称
     * </pre>
     *
     * <code>string device_brand = 8;</code>
     */
    public ByteString
        getDeviceBrandBytes() {
      Object ref = deviceBrand_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8((String) ref);
        deviceBrand_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <pre>
     * 品牌名称
     * </pre>
     *
     * <code>string device_brand = 8;</code>
     */
    public Builder setDeviceBrand(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      deviceBrand_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 品牌名称
     * </pre>
     *
     * <code>string device_brand = 8;</code>
     */
    public Builder clearDeviceBrand() {
      
      deviceBrand_ = getDefaultInstance().getDeviceBrand();
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 品牌名称
     * </pre>
     *
     * <code>string device_brand = 8;</code>
     */
    public Builder setDeviceBrandBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      
      deviceBrand_ = value;
      onChanged();
      return this;
    }

    private Object deviceModel_ = "";
    /**
     * <pre>
     * 机型名称
     * </pre>
     *
     * <code>string device_model = 9;</code>
     */
    public String getDeviceModel() {
      Object ref = deviceModel_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        deviceModel_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <pre>
     * 机型名称
     * </pre>
     *
     * <code>string device_model = 9;</code>
     */
    public ByteString
        getDeviceModelBytes() {
      Object ref = deviceModel_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8((String) ref);
        deviceModel_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <pre>
     * 机型名称
     * </pre>
     *
     * <code>string device_model = 9;</code>
     */
    public Builder setDeviceModel(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      deviceModel_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 机型名称
     * </pre>
     *
     * <code>string device_model = 9;</code>
     */
    public Builder clearDeviceModel() {
      
      deviceModel_ = getDefaultInstance().getDeviceModel();
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 机型名称
     * </pre>
     *
     * <code>string device_model = 9;</code>
     */
    public Builder setDeviceModelBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      
      deviceModel_ = value;
      onChanged();
      return this;
    }

    /**
     * Builder's 64-bit copy of memtotal; any value, including negatives, is accepted by
     * setMemtotal.
     */
    private long memtotal_ ;
    /**
     * <pre>
     * 内存大小
     * </pre>
     *
     * <code>int64 memtotal = 10;</code>
     */
    public long getMemtotal() {
      return memtotal_;
    }
    /**
     * <pre>
     * 内存大小
     * </pre>
     *
     * <code>int64 memtotal = 10;</code>
     */
    public Builder setMemtotal(long value) {
      
      memtotal_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 内存大小
     * </pre>
     *
     * <code>int64 memtotal = 10;</code>
     */
    public Builder clearMemtotal() {
      
      memtotal_ = 0L;
      onChanged();
      return this;
    }

    /**
     * Builder's copy of temperature; no bounds are applied anywhere in this class.
     */
    private int temperature_ ;
    /**
     * <pre>
     * 温度
     * </pre>
     *
     * <code>int32 temperature = 11;</code>
     */
    public int getTemperature() {
      return temperature_;
    }
    /**
     * <pre>
     * 温度
     * </pre>
     *
     * <code>int32 temperature = 11;</code>
     */
    public Builder setTemperature(int value) {
      
      temperature_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 温度
     * </pre>
     *
     * <code>int32 temperature = 11;</code>
     */
    public Builder clearTemperature() {
      
      temperature_ = 0;
      onChanged();
      return this;
    }

    private Object cpuArchitecture_ = "";
    /**
     * <pre>
     * CPU架构
     * </pre>
     *
     * <code>string cpu_architecture = 12;</code>
     */
    public String getCpuArchitecture() {
      Object ref = cpuArchitecture_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        cpuArchitecture_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <pre>
     * CPU架构
     * </pre>
     *
     * <code>string cpu_architecture = 12;</code>
     */
    public ByteString
        getCpuArchitectureBytes() {
      Object ref = cpuArchitecture_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8((String) ref);
        cpuArchitecture_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <pre>
     * CPU架构
     * </pre>
     *
     * <code>string cpu_architecture = 12;</code>
     */
    public Builder setCpuArchitecture(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      cpuArchitecture_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * CPU架构
     * </pre>
     *
     * <code>string cpu_architecture = 12;</code>
     */
    public Builder clearCpuArchitecture() {
      
      cpuArchitecture_ = getDefaultInstance().getCpuArchitecture();
      onChanged();
      return this;
    }
    /**
     * <pre>
     * CPU架构
     * </pre>
     *
     * <code>string cpu_architecture = 12;</code>
     */
    public Builder setCpuArchitectureBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      
      cpuArchitecture_ = value;
      onChanged();
      return this;
    }

    /**
     * Stores the raw enum number; 0 corresponds to OsType.UNKONWN and is the unset value.
     */
    private int os_ = 0;
    /**
     * <pre>
     * 手机类型  android /ios 
     * </pre>
     *
     * <code>.com.solrotra.sdk.gm.track.protobuf.OsType os = 13;</code>
     */
    public int getOsValue() {
      return os_;
    }
    /**
     * <pre>
     * 手机类型  android /ios 
     * </pre>
     *
     * <code>.com.solrotra.sdk.gm.track.protobuf.OsType os = 13;</code>
     */
    public Builder setOsValue(int value) {
      // Stores any int without validation, which is the only setter that can put an unrecognized
      // os number into the builder.
      os_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 手机类型  android /ios 
     * </pre>
     *
     * <code>.com.solrotra.sdk.gm.track.protobuf.OsType os = 13;</code>
     */
    public OsType getOs() {
      // Maps the raw number through forNumber; a number outside 0 to 4 comes back as UNRECOGNIZED.
      OsType result = OsType.valueOf(os_);
      return result == null ? OsType.UNRECOGNIZED : result;
    }
    /**
     * <pre>
     * 手机类型  android /ios 
     * </pre>
     *
     * <code>.com.solrotra.sdk.gm.track.protobuf.OsType os = 13;</code>
     */
    public Builder setOs(OsType value) {
      // Null is rejected here; use clearOs to return to the default.
      if (value == null) {
        throw new NullPointerException();
      }
      
      // getNumber throws IllegalArgumentException for UNRECOGNIZED, so that constant cannot be set
      // through this method; setOsValue is the raw-number route.
      os_ = value.getNumber();
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 手机类型  android /ios 
     * </pre>
     *
     * <code>.com.solrotra.sdk.gm.track.protobuf.OsType os = 13;</code>
     */
    public Builder clearOs() {
      
      // Zero is the UNKONWN number and the value writeTo skips.
      os_ = 0;
      onChanged();
      return this;
    }

    private Object osVer_ = "";
    /**
     * <pre>
     * 操作系统 版本
     * </pre>
     *
     * <code>string os_ver = 14;</code>
     */
    public String getOsVer() {
      Object ref = osVer_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        osVer_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <pre>
     * 操作系统 版本
     * </pre>
     *
     * <code>string os_ver = 14;</code>
     */
    public ByteString
        getOsVerBytes() {
      Object ref = osVer_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8((String) ref);
        osVer_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <pre>
     * 操作系统 版本
     * </pre>
     *
     * <code>string os_ver = 14;</code>
     */
    public Builder setOsVer(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      osVer_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 操作系统 版本
     * </pre>
     *
     * <code>string os_ver = 14;</code>
     */
    public Builder clearOsVer() {
      
      osVer_ = getDefaultInstance().getOsVer();
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 操作系统 版本
     * </pre>
     *
     * <code>string os_ver = 14;</code>
     */
    public Builder setOsVerBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      
      osVer_ = value;
      onChanged();
      return this;
    }

    private Object appVer_ = "";
    /**
     * <pre>
     * 应用版本
     * </pre>
     *
     * <code>string app_ver = 15;</code>
     */
    public String getAppVer() {
      Object ref = appVer_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        appVer_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <pre>
     * 应用版本
     * </pre>
     *
     * <code>string app_ver = 15;</code>
     */
    public ByteString
        getAppVerBytes() {
      Object ref = appVer_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8((String) ref);
        appVer_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <pre>
     * 应用版本
     * </pre>
     *
     * <code>string app_ver = 15;</code>
     */
    public Builder setAppVer(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      appVer_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 应用版本
     * </pre>
     *
     * <code>string app_ver = 15;</code>
     */
    public Builder clearAppVer() {
      
      appVer_ = getDefaultInstance().getAppVer();
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 应用版本
     * </pre>
     *
     * <code>string app_ver = 15;</code>
     */
    public Builder setAppVerBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      
      appVer_ = value;
      onChanged();
      return this;
    }

    private Object packageId_ = "";
    /**
     * <pre>
     * 包名
     * </pre>
     *
     * <code>string package_id = 16;</code>
     */
    public String getPackageId() {
      Object ref = packageId_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        packageId_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <pre>
     * 包名
     * </pre>
     *
     * <code>string package_id = 16;</code>
     */
    public ByteString
        getPackageIdBytes() {
      Object ref = packageId_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8((String) ref);
        packageId_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <pre>
     * 包名
     * </pre>
     *
     * <code>string package_id = 16;</code>
     */
    public Builder setPackageId(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      packageId_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 包名
     * </pre>
     *
     * <code>string package_id = 16;</code>
     */
    public Builder clearPackageId() {
      
      packageId_ = getDefaultInstance().getPackageId();
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 包名
     * </pre>
     *
     * <code>string package_id = 16;</code>
     */
    public Builder setPackageIdBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      
      packageId_ = value;
      onChanged();
      return this;
    }

    /**
     * Builder's trace_id, stored and converted like every other string field here.
     */
    private Object traceId_ = "";
    /**
     * <pre>
     * 跟踪id
     * </pre>
     *
     * <code>string trace_id = 17;</code>
     */
    public String getTraceId() {
      Object ref = traceId_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        traceId_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <pre>
     * 跟踪id
     * </pre>
     *
     * <code>string trace_id = 17;</code>
     */
    public ByteString
        getTraceIdBytes() {
      Object ref = traceId_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8((String) ref);
        traceId_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <pre>
     * 跟踪id
     * </pre>
     *
     * <code>string trace_id = 17;</code>
     */
    public Builder setTraceId(
        String value) {
      // Null is refused as in every string setter; an empty string is accepted and means the field
      // is left out on the wire.
      if (value == null) {
    throw new NullPointerException();
  }
  
      traceId_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 跟踪id
     * </pre>
     *
     * <code>string trace_id = 17;</code>
     */
    public Builder clearTraceId() {
      
      traceId_ = getDefaultInstance().getTraceId();
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 跟踪id
     * </pre>
     *
     * <code>string trace_id = 17;</code>
     */
    public Builder setTraceIdBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      
      traceId_ = value;
      onChanged();
      return this;
    }
    /**
     * Returns without storing anything, so unknown fields passed in here are dropped.
     */
    public final Builder setUnknownFields(
        final UnknownFieldSet unknownFields) {
      return this;
    }

    /**
     * Also a no-op: merged unknown fields are discarded, matching the message's empty
     * getUnknownFields.
     */
    public final Builder mergeUnknownFields(
        final UnknownFieldSet unknownFields) {
      return this;
    }


    // @@protoc_insertion_point(builder_scope:com.solrotra.sdk.gm.track.protobuf.CommonInfo)
  }

  // @@protoc_insertion_point(class_scope:com.solrotra.sdk.gm.track.protobuf.CommonInfo)
  private static final CommonInfo DEFAULT_INSTANCE;
  static {
    // Built with the no-argument constructor, so every field holds its default. Builders,
    // mergeFrom and the clear methods compare against this one shared instance.
    DEFAULT_INSTANCE = new CommonInfo();
  }

  /**
   * Returns the shared all-defaults instance; callers can compare against it with == as mergeFrom
   * does.
   */
  public static CommonInfo getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Stateless parser shared by all parseFrom overloads and by Builder.mergeFrom.
   */
  private static final Parser<CommonInfo>
      PARSER = new AbstractParser<CommonInfo>() {
    public CommonInfo parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Each parse builds a fresh instance through the tag loop constructor; the registry is
      // passed along, though this message has no extensions.
      return new CommonInfo(input, extensionRegistry);
    }
  };

  /**
   * Public access to the shared parser, for code that parses generically.
   */
  public static Parser<CommonInfo> parser() {
    return PARSER;
  }

  /**
   * Instance-level route to the same parser, used by code holding only a message reference.
   */
  @Override
  public Parser<CommonInfo> getParserForType() {
    return PARSER;
  }

  /**
   * Lets generic code reach the default instance from any CommonInfo.
   */
  public CommonInfo getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

  }

  /**
   * Set once in the static block from the built file descriptor and then read by both the message
   * and its builder.
   */
  private static final Descriptors.Descriptor
    internal_static_com_solrotra_sdk_gm_track_protobuf_CommonInfo_descriptor;
  /**
   * Reflection table pairing each field descriptor with getter and setter names; it is bound to
   * the classes on first use.
   */
  private static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_com_solrotra_sdk_gm_track_protobuf_CommonInfo_fieldAccessorTable;

  /**
   * Returns the file descriptor assigned by the callback in the static block below.
   */
  public static Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * Not final, because it is assigned from inside the assigner callback rather than directly in
   * the initializer.
   */
  private static  Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized schema description, split into string pieces; it is passed as is to the library
    // builder and not read anywhere else in this class.
    String[] descriptorData = {
      "\n\021CommonTrace.proto\022\"com.solrotra.sdk" +
      ".gm.track.protobuf\"\204\003\n\nCommonInfo\022\021\n\tse" +
      "rver_id\030\001 \001(\t\022\023\n\013server_name\030\002 \001(\t\022\017\n\007ro" +
      "le_id\030\003 \001(\t\022\021\n\trole_name\030\004 \001(\t\022\022\n\nrole_" +
      "level\030\005 \001(\005\022\027\n\017lorveren_openid\030\006 \001(\t\022\021\n\td" +
      "evice_id\030\007 \001(\t\022\024\n\014device_brand\030\010 \001(\t\022\024\n\014" +
      "device_model\030\t \001(\t\022\020\n\010memtotal\030\n \001(\003\022\023\n\013" +
      "temperature\030\013 \001(\005\022\030\n\020cpu_architecture\030\014 " +
      "\001(\t\0226\n\002os\030\r \001(\0162*.com.solrotra.sdk.gm." +
      "track.protobuf.OsType\022\016\n\006os_ver\030\016 \001(\t\022\017\n" +
      "\007app",
      "_ver\030\017 \001(\t\022\022\n\npackage_id\030\020 \001(\t\022\020\n\010trace" +
      "_id\030\021 \001(\t*C\n\006OsType\022\013\n\007UNKONWN\020\000\022\013\n\007ANDR" +
      "OID\020\001\022\007\n\003IOS\020\002\022\t\n\005OTHER\020\003\022\013\n\007WINDOWS\020\004*(" +
      "\n\007YesOrNo\022\014\n\010UNKONWN1\020\000\022\007\n\003YES\020\001\022\006\n\002NO\020\002" +
      "B\013Z\tprotodatab\006proto3"
    };
    // Callback the library invokes with the finished FileDescriptor; it captures the root into the
    // static field.
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
        new Descriptors.FileDescriptor.    InternalDescriptorAssigner() {
          public ExtensionRegistry assignDescriptors(
              Descriptors.FileDescriptor root) {
            // Publishes the built descriptor so the lookups that follow can use getDescriptor().
            descriptor = root;
            // Null tells the library there is no extension registry to apply, which matches the
            // empty registerAllExtensions.
            return null;
          }
        };
    // Builds the descriptor from the serialized pieces; the empty array means this schema depends
    // on no other file descriptors.
    Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
        }, assigner);
    // The message descriptor sits at position 0 among the file's message types; it must be
    // resolved after the builder call above has set the root.
    internal_static_com_solrotra_sdk_gm_track_protobuf_CommonInfo_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // The seventeen camel-case names must follow the message's field order, because the library
    // pairs them with fields by position and derives accessor names such as getServerId from them.
    internal_static_com_solrotra_sdk_gm_track_protobuf_CommonInfo_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_com_solrotra_sdk_gm_track_protobuf_CommonInfo_descriptor,
        new String[] { "ServerId", "ServerName", "RoleId", "RoleName", "RoleLevel", "LorverenOpenid", "DeviceId", "DeviceBrand", "DeviceModel", "Memtotal", "Temperature", "CpuArchitecture", "Os", "OsVer", "AppVer", "PackageId", "TraceId", });
  }

  // @@protoc_insertion_point(outer_class_scope)
}
