#!/usr/bin/env python3
"""Aliyun OSS 的本地替身（stand-in），只为本服务在本机运行和测试。

不是阿里云 OSS：只回应 OSSUtil 经 aliyun-sdk-oss 客户端发出的路径式请求 /bucket/key：
PUT 保存请求体、Content-Type 和 x-oss-meta-* 头；带 x-oss-copy-source: /bucket/key 的 PUT 复制对象并回应
CopyObjectResult XML；GET/HEAD 返回对象；DELETE 删除对象；对象不存在时回应 404 和 OSS 错误 XML。
不校验签名。对象保存在 --dir 目录中。

用法：python3 stubs/oss_stub.py --port 9300 --dir /tmp/oss-stub
"""
import argparse
import hashlib
import json
import os
from datetime import datetime, timezone
from email.utils import formatdate
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import unquote, urlsplit


class OssHandler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    root = "."

    def object_path(self, bucket_key):
        return os.path.join(self.root, hashlib.sha256(bucket_key.encode()).hexdigest())

    def bucket_key(self):
        return unquote(urlsplit(self.path).path).lstrip("/")

    def load(self, bucket_key):
        path = self.object_path(bucket_key)
        if not os.path.exists(path + ".json"):
            return None, None
        with open(path + ".json") as f:
            meta = json.load(f)
        with open(path, "rb") as f:
            return meta, f.read()

    def store(self, bucket_key, meta, body):
        path = self.object_path(bucket_key)
        with open(path, "wb") as f:
            f.write(body)
        with open(path + ".json", "w") as f:
            json.dump(meta, f)

    def read_body(self):
        if self.headers.get("Transfer-Encoding", "").lower() == "chunked":
            body = b""
            while True:
                size = int(self.rfile.readline().split(b";")[0], 16)
                if size == 0:
                    self.rfile.readline()
                    return body
                body += self.rfile.read(size)
                self.rfile.readline()
        return self.rfile.read(int(self.headers.get("Content-Length", 0)))

    def reply(self, status, body=b"", headers=None, head_only=False):
        self.send_response(status)
        for name, value in (headers or {}).items():
            self.send_header(name, value)
        self.send_header("Content-Length", str(len(body)))
        self.send_header("x-oss-request-id", hashlib.md5(os.urandom(8)).hexdigest())
        self.end_headers()
        if not head_only:
            self.wfile.write(body)

    def not_found(self, bucket_key, head_only=False):
        xml = ('<?xml version="1.0" encoding="UTF-8"?>\n<Error><Code>NoSuchKey</Code>'
               '<Message>The specified key does not exist.</Message><RequestId>0</RequestId>'
               '<HostId>localhost</HostId><Key>%s</Key></Error>' % bucket_key)
        self.reply(404, xml.encode(), {"Content-Type": "application/xml"}, head_only)

    def do_PUT(self):
        bucket_key = self.bucket_key()
        body = self.read_body()
        source = self.headers.get("x-oss-copy-source")
        if source:
            meta, data = self.load(unquote(source).lstrip("/"))
            if meta is None:
                return self.not_found(unquote(source))
            meta["last_modified"] = formatdate(usegmt=True)
            self.store(bucket_key, meta, data)
            xml = ('<?xml version="1.0" encoding="UTF-8"?>\n<CopyObjectResult><ETag>"%s"</ETag>'
                   '<LastModified>%s</LastModified></CopyObjectResult>'
                   % (meta["etag"], datetime.now(timezone.utc).strftime("%Y-%m-%dT%H:%M:%S.000Z")))
            return self.reply(200, xml.encode(), {"Content-Type": "application/xml", "ETag": '"%s"' % meta["etag"]})
        meta = {
            "content_type": self.headers.get("Content-Type", "application/octet-stream"),
            "user_meta": {k.lower(): v for k, v in self.headers.items() if k.lower().startswith("x-oss-meta-")},
            "etag": hashlib.md5(body).hexdigest().upper(),
            "last_modified": formatdate(usegmt=True),
        }
        self.store(bucket_key, meta, body)
        self.reply(200, headers={"ETag": '"%s"' % meta["etag"]})

    def do_GET(self, head_only=False):
        bucket_key = self.bucket_key()
        meta, data = self.load(bucket_key)
        if meta is None:
            return self.not_found(bucket_key, head_only)
        headers = {"Content-Type": meta["content_type"], "ETag": '"%s"' % meta["etag"],
                   "Last-Modified": meta["last_modified"]}
        headers.update(meta["user_meta"])
        self.reply(200, data, headers, head_only)

    def do_HEAD(self):
        self.do_GET(head_only=True)

    def do_DELETE(self):
        path = self.object_path(self.bucket_key())
        for p in (path, path + ".json"):
            if os.path.exists(p):
                os.remove(p)
        self.reply(204)


def main():
    parser = argparse.ArgumentParser(description="Aliyun OSS 本地替身")
    parser.add_argument("--port", type=int, default=9300)
    parser.add_argument("--dir", default="/tmp/oss-stub")
    args = parser.parse_args()
    os.makedirs(args.dir, exist_ok=True)
    OssHandler.root = args.dir
    ThreadingHTTPServer(("127.0.0.1", args.port), OssHandler).serve_forever()


if __name__ == "__main__":
    main()
