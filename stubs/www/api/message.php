{
  "messageList": [
    {
      "openid": "m1001",
      "type": "1",
      "title": "天气预报上新",
      "icon": "http://api.example/image/msg_icon.png",
      "small": "http://api.example/image/msg_image.png",
      "appid": "21",
      "download_url": "http://api.example/download/weather.apk",
      "download_reurl": "",
      "download_reurl2": "",
      "content_length": "1124",
      "md5v": "08db2cf2fe4e1c5baf946d021e86bf8f",
      "baoming": "com.example.weather",
      "appcode": "3"
    },
    {
      "openid": "m1002",
      "type": "0",
      "title": "欢迎使用DNS助手",
      "icon": "http://api.example/image/msg_icon.png",
      "small": "http://api.example/image/msg_image.png"
    },
    {
      "openid": "m1003",
      "type": "7",
      "title": "音乐播放器",
      "icon": "http://api.example/image/msg_icon.png",
      "small": "http://api.example/image/msg_image.png",
      "appid": "27",
      "download_url": "http://api.example/download/music.apk",
      "download_reurl": "",
      "download_reurl2": "",
      "content_length": "1724",
      "md5v": "f6741faedae6804b0ab5ed2060c4a8c1",
      "baoming": "com.example.music",
      "appcode": "12"
    },
    {
      "openid": "m1004",
      "type": "4",
      "title": "影视应用推荐",
      "icon": "http://api.example/image/msg_icon.png",
      "small": "http://api.example/image/msg_image.png",
      "market": {
        "appid": "44",
        "downurl": "http://api.example/download/video.apk",
        "reurl": "",
        "reurl2": "",
        "content_length": "1424",
        "md5v": "eda96a5e811bbe42d949c5f98b7a01f5",
        "baoming": "com.example.video"
      }
    }
  ]
}
